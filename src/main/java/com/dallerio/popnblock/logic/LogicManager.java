/*
 * Lazily created singleton that holds shared helpers (preferences, SQL helper, popup manager) and
 * routes popup requests to a single PopupsDisplayingManager. showPopupForNumber creates that
 * manager on first use. removePopups and startFlashingPopupAutoCloseTimer act only on an existing
 * manager: each reads a delay preference and starts the manager's auto-close timer unless the
 * delay maps to NEVER. The position getters return fixed values, so the popup uses its default
 * offset.
 */
package com.dallerio.popnblock.logic;

import android.content.Context;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.database.core.DBDefinitions;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.interfaces.IBlockerCallback;
import com.dallerio.popnblock.utils.DelayOptions;
import com.dallerio.popnblock.utils.SharedPrefsUtils;
import com.dallerio.sqlwrapper.core.SqlHelper;

public class LogicManager {

	private static LogicManager _instance;
	private SharedPrefsUtils _sharedPrefsUtils;
	private PopupsDisplayingManager _popupsDisplayingManager;
	private SqlHelper _sqlHelper;

	private LogicManager() {
	}

	public static LogicManager getInstance() {
		if (_instance == null) {
			_instance = new LogicManager();
		}
		return _instance;
	}

	/**
	 * With createIfNeeded false this returns null until a popup has been shown, so callers that
	 * only tidy up never create a manager.
	 */
	protected PopupsDisplayingManager getPopupsDisplayingManager(boolean createIfNeeded) {
		if (_popupsDisplayingManager == null && createIfNeeded) {
			_popupsDisplayingManager = new PopupsDisplayingManager();
		}
		return _popupsDisplayingManager;
	}

	public SqlHelper getSqlHelper() {
		if (_sqlHelper == null) {
			// Opens DB_NAME at schema version DB_VERSION with the app-wide context.
			_sqlHelper = new SqlHelper(PopNBlockApplication._context, Defines.DB_NAME, Defines.DB_VERSION, new DBDefinitions());
		}
		return _sqlHelper;
	}

	public void showPopupForNumber(String number, IBlockerCallback iBlockerCallback) {
		getPopupsDisplayingManager(true).showNotification(number, iBlockerCallback);
	}

	public void removePopups(Context context, boolean notInCall) {
		PopupsDisplayingManager popupsDisplayingManager = getPopupsDisplayingManager(false);
		if (popupsDisplayingManager != null) {
			// The after-call-ended delay goes to the timer unchanged, in milliseconds.
			int autoHideDelay = LogicManager.getInstance().getSharedPrefsUtils().getAutoHideAfterCallEndedDealay();

			// Any value that doesn't map to NEVER starts the timer with the raw preference value
			// as its delay.
			switch (DelayOptions.getByValue(autoHideDelay)) {
			case NEVER:
				break;
			default:
				popupsDisplayingManager.startAutoClosingTimer(autoHideDelay);
				break;
			}
		}
	}

	public SharedPrefsUtils getSharedPrefsUtils() {
		if (_sharedPrefsUtils == null) {
			_sharedPrefsUtils = new SharedPrefsUtils();
		}
		return _sharedPrefsUtils;
	}

	/**
	 * Returns null, so showNotification falls back to its default 20dp by 140dp offset.
	 */
	public FlashingPopupPosition getFlashingPopupPosition(Context context) {
		return null;
	}

	public int getSelectionPopupPosition(Context context) {
		return -1;
	}

	public void startFlashingPopupAutoCloseTimer() {
		PopupsDisplayingManager popupsDisplayingManager = getPopupsDisplayingManager(false);
		if (popupsDisplayingManager != null) {
			// Same flow as removePopups, but driven by the after-answering delay preference.
			int autoHideDelay = LogicManager.getInstance().getSharedPrefsUtils().getAutoHideAfterAnsweringDealay();
			switch (DelayOptions.getByValue(autoHideDelay)) {
			case NEVER:
				break;
			default:
				popupsDisplayingManager.startAutoClosingTimer(autoHideDelay);
				break;
			}
		}
	}
}
