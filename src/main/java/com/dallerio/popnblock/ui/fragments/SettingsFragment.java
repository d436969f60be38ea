/*
 * Runs the app's settings screen, turning saved preferences into checkbox and label state and
 * writing user changes back through LogicManager's shared-preferences helper. initViews looks up
 * the views, styles the text, then loads the saved values in initStartState, and initListeners
 * routes row clicks and checkbox changes back into this fragment. A click on a row only flips its
 * checkbox, and onCheckedChanged both saves the new value and enables or greys out dependent rows,
 * so that method is the single place where toggles are persisted. Clearing the block log runs as
 * an SqlThread request whose outcome comes back through onSqlDataDone or onSqlDataError, which
 * show a toast and, on success, switch to the block-log list.
 */
package com.dallerio.popnblock.ui.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.database.core.DBRequestFactory;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.dialogs.FileExplorerRisingDialog;
import com.dallerio.popnblock.ui.dialogs.RisingAlertDialog;
import com.dallerio.popnblock.ui.dialogs.RisingDialog;
import com.dallerio.popnblock.utils.DelayOptions;
import com.dallerio.popnblock.utils.FilesManager;
import com.dallerio.sqlwrapper.helpers.SqlThread;

public class SettingsFragment extends NBBaseFragment implements OnClickListener, OnCheckedChangeListener{

	/**
	 * Clickable row containers; each one dispatched in onClick either flips its checkbox or opens
	 * a dialog.
	 */
	private RelativeLayout _popBlocking, _clearBlockLog, _importExport, _saveBlockLog, _cotactPop, _autoHideAfterAnswering, _autoHideAfterCallEnded, _enableNotification, _setPopPosition;
	/**
	 * Checkboxes mirroring stored flags; _disableContactPop is inverted, so checked means contact
	 * pop is turned off.
	 */
	private CheckBox _saveLog, _enableBlocker,_disableContactPop, _enableNotif;
	/**
	 * Labels showing the display title of the currently stored auto-hide delays.
	 */
	private TextView _autoHideAfterAnsweringValue, _autoHideAfterCallEndedValue;
	/**
	 * Title and subtitle views that get the bold condensed font and, for the clear-log and
	 * contact-pop pairs, enabled or disabled colours.
	 */
	private TextView _clearTitle, _clearSub,_popContactTitle, _popContactSub, _popPosTitle, _popPosSub, _autoHideAfterAnsweringTitle, _autoHideAfterCallEndedTitle, _enableNotifText, _enableNotifSub, _backupTitle, _logsTitle, _popupTitle, _notifTitle;
	
	
	@Override
	protected int getContentResId() {
		return R.layout.fragment_settings;
	}

	@Override
	protected void retainActionBar() {
		
	}

	@Override
	protected void initViews(View fragmentView) {
	
		// Every field must be assigned before setFonts and initStartState run below, because both
		// dereference these views without null checks.
		_popBlocking 					= (RelativeLayout)fragmentView.findViewById(R.id.settings_enable_pop_blocking);
		_clearBlockLog 					= (RelativeLayout)fragmentView.findViewById(R.id.settings_clear_block_log);
		_importExport 					= (RelativeLayout)fragmentView.findViewById(R.id.settings_import_export);
		_saveBlockLog 					= (RelativeLayout)fragmentView.findViewById(R.id.settings_save_block_log);
		_cotactPop	  					= (RelativeLayout)fragmentView.findViewById(R.id.settings_disable_contact_pop);
		_autoHideAfterAnswering 		= (RelativeLayout)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_answering);
		_autoHideAfterCallEnded 		= (RelativeLayout)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_call_ended);
		_enableNotification				= (RelativeLayout)fragmentView.findViewById(R.id.settings_enable_notification);
		_saveLog 	  					= (CheckBox)fragmentView.findViewById(R.id.settings_save_block_log_checkbox);
		_enableBlocker	  				= (CheckBox)fragmentView.findViewById(R.id.settings_enable_pop_blocking_checkbox);
		_disableContactPop  				= (CheckBox)fragmentView.findViewById(R.id.settings_disable_contact_pop_checkbox);	
		_autoHideAfterAnsweringValue 	= (TextView)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_answering_value);	
		_autoHideAfterCallEndedValue 	= (TextView)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_call_ended_value);	
		
		_clearTitle 					= (TextView)fragmentView.findViewById(R.id.settings_clear_block_log_text);
		_clearSub						= (TextView)fragmentView.findViewById(R.id.settings_clear_block_log_text_sub);
		_popContactTitle				= (TextView)fragmentView.findViewById(R.id.settings_disable_contact_pop_text);
		_popContactSub					= (TextView)fragmentView.findViewById(R.id.settings_disable_contact_pop_sub);
		_autoHideAfterAnsweringTitle	= (TextView)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_answering_text);
		_autoHideAfterCallEndedTitle		= (TextView)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_call_ended_text);
		_enableNotif					= (CheckBox)fragmentView.findViewById(R.id.settings_notfication_checkbox);
		_enableNotifText				= (TextView)fragmentView.findViewById(R.id.settings_notification_text);
		_enableNotifSub					= (TextView)fragmentView.findViewById(R.id.settings_notification_sub);
		_popPosTitle					= (TextView)fragmentView.findViewById(R.id.settings_popup_title_text);
		_backupTitle					= (TextView)fragmentView.findViewById(R.id.settings_backup_title);
		_logsTitle						= (TextView)fragmentView.findViewById(R.id.settings_logs_title);
		_notifTitle						= (TextView)fragmentView.findViewById(R.id.settings_notification_title);
		
		setFonts(fragmentView);
	
		initStartState();
	}

	private void setFonts(View fragmentView) {
		// The asset path comes from a string resource, so the font file name can change without
		// touching this code.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),getString(R.string.font_bold_condensed));
		
		_clearTitle.setTypeface(font);
		// Section titles are uppercased in code while subtitles keep their case; toUpperCase uses
		// the default locale and turns the text into a plain String.
		_clearTitle.setText(_clearTitle.getText().toString().toUpperCase());
		_clearSub.setTypeface(font);
		
		_popContactTitle.setTypeface(font);
		_popContactTitle.setText(_popContactTitle.getText().toString().toUpperCase());
		_popContactSub.setTypeface(font);
		
		_popPosTitle.setTypeface(font);
		_popPosTitle.setText(_popPosTitle.getText().toString().toUpperCase());
		
		_backupTitle.setTypeface(font);
		_backupTitle.setText(_backupTitle.getText().toString().toUpperCase());
		_logsTitle.setTypeface(font);
		_logsTitle.setText(_logsTitle.getText().toString().toUpperCase());
		_notifTitle.setTypeface(font);
		_notifTitle.setText(_notifTitle.getText().toString().toUpperCase());
		
		
		TextView text = null;
		
		// pop blocking title
		text = (TextView)fragmentView.findViewById(R.id.settings_enable_pop_blocking_text);
		text.setTypeface(font);
		text.setText(text.getText().toString().toUpperCase());
		
		
		//sub text
		text = (TextView)fragmentView.findViewById(R.id.settings_enable_pop_blocking_text_sub);
		text.setTypeface(font);
		
		text = (TextView)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_answering_text);
		text.setTypeface(font);
		text.setText(text.getText().toString().toUpperCase());
		
		text = (TextView)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_answering_sub);
		text.setTypeface(font);
		
		text = (TextView)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_call_ended_text);
		text.setTypeface(font);
		text.setText(text.getText().toString().toUpperCase());
		
		text = (TextView)fragmentView.findViewById(R.id.settings_flashing_popup_auto_hide_delay_after_call_ended_sub);
		text.setTypeface(font);
		
		text = (TextView)fragmentView.findViewById(R.id.settings_import_export_text);
		text.setTypeface(font);
		text.setText(text.getText().toString().toUpperCase());
		
		//sub text
		text = (TextView)fragmentView.findViewById(R.id.settings_import_export_text_sub);
		text.setTypeface(font);
		
		text = (TextView)fragmentView.findViewById(R.id.settings_save_block_log_text);
		text.setTypeface(font);
		text.setText(text.getText().toString().toUpperCase());
		
		//sub text
		text = (TextView)fragmentView.findViewById(R.id.settings_save_block_log_text_sub);
		text.setTypeface(font);
		
		// This view is the same one held in _popContactTitle, already uppercased above;
		// uppercasing again leaves the text unchanged.
		text = (TextView)fragmentView.findViewById(R.id.settings_disable_contact_pop_text);
		text.setTypeface(font);
		text.setText(text.getText().toString().toUpperCase());
		
		
		// enable notification title
		_enableNotifText.setTypeface(font);
		_enableNotifText.setText(_enableNotifText.getText().toString().toUpperCase());
		
		// enable notification sub
		_enableNotifSub.setTypeface(font);
		
		//sub text
		text = (TextView)fragmentView.findViewById(R.id.settings_disable_contact_pop_sub);
		text.setTypeface(font);
		
	}

	@Override
	protected void initListeners() {
		
		// Rows get click listeners and checkboxes get change listeners, so tapping either the row
		// or the box ends up in onCheckedChanged.
		_popBlocking.setOnClickListener(this);
		_importExport.setOnClickListener(this);
		_clearBlockLog.setOnClickListener(this);
		_saveBlockLog.setOnClickListener(this);
		_cotactPop.setOnClickListener(this);
		_autoHideAfterAnswering.setOnClickListener(this);
		_autoHideAfterCallEnded.setOnClickListener(this);
		_enableNotification.setOnClickListener(this);
		
		_saveLog.setOnCheckedChangeListener(this);
		_enableBlocker.setOnCheckedChangeListener(this);
		_disableContactPop.setOnCheckedChangeListener(this);
		_enableNotif.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onOrientationChangeLandscape() {
		
	}

	@Override
	protected void onOrientationChangePortrait() {
		
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	
	private void initStartState()
	{
		// Pop Blocking Enabled
		boolean popEnabled = LogicManager.getInstance().getSharedPrefsUtils().isPopBlockingEnabled();
		
		// The contact-pop row and its checkbox can only be used while pop blocking is on, the same
		// dependency onCheckedChanged keeps when the blocker is toggled.
		if (popEnabled)
		{
			_popBlocking.setEnabled(true);
			_enableBlocker.setChecked(true);
			_cotactPop.setEnabled(true);
			_disableContactPop.setEnabled(true);
			
			enablePopContactTextColor();
		}
		else
		{	
			_enableBlocker.setChecked(false);
			_cotactPop.setEnabled(false);
			_disableContactPop.setEnabled(false);
			
			disablePopContactTextColor();
		}
		
		// Set Delays
		int currentSelectedValue = LogicManager.getInstance().getSharedPrefsUtils().getAutoHideAfterAnsweringDealay();
		// The stored delay is an int; DelayOptions.getByValue maps it to an option whose title is
		// shown, and the selection dialog in onClick maps the chosen title back to an int.
		String currentSelectedTitle = DelayOptions.getByValue(currentSelectedValue).getTitle(getActivity());
		
		_autoHideAfterAnsweringValue.setText(currentSelectedTitle);
		
		currentSelectedTitle = DelayOptions.getByValue(LogicManager.getInstance().getSharedPrefsUtils().getAutoHideAfterCallEndedDealay()).getTitle(getActivity());
		
		_autoHideAfterCallEndedValue.setText(currentSelectedTitle);
		
		// Log Saving
		boolean logSavingEnabled = LogicManager.getInstance().getSharedPrefsUtils().isLogSavingEnabled();
		
		// The clear-log row is enabled only while log saving is on, and its text colours follow
		// that state.
		if (logSavingEnabled)
		{
			_clearBlockLog.setEnabled(true);
			_saveLog.setChecked(true);
			
			enableClearLogTextColor();
			enableViewLogsTextColor();
		}
		else
		{
			_clearBlockLog.setEnabled(false);
			_saveLog.setChecked(false);
			
			disableClearLogTextColor();
			disableViewLogsTextColor();
		}
		
		// Contact Pop Disabled
		boolean contactPopDisabled = LogicManager.getInstance().getSharedPrefsUtils().isDisableContactPop();
		
		// setChecked calls onCheckedChanged only when the state actually changes, and then writes
		// back the same value that was just read.
		if (contactPopDisabled)
		{
			_disableContactPop.setChecked(true);
		}
		else
		{
			_disableContactPop.setChecked(false);
		}
		
		// Notification Enabled
		boolean notifEnabled = LogicManager.getInstance().getSharedPrefsUtils().isBlockNotifcationEnabled();
		
		if (notifEnabled)
		{
			_enableNotif.setChecked(true);
		}
		else
		{
			_enableNotif.setChecked(false);
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Views are matched one by one against the fields; a view that matches none of them does
		// nothing.
		if (v.equals(_clearBlockLog))
		{
			final RisingAlertDialog dialog = new RisingAlertDialog(getActivity());
			OnClickListener clearListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The request is built with this fragment's _sqlHandler, and its result is
					// handled under SqlDefines.CLEAR_LOGS in onSqlDataDone or onSqlDataError
					// below.
					new SqlThread(DBRequestFactory.clearLogs(_sqlHandler),LogicManager.getInstance().getSqlHelper()).start();
					dialog.dismiss();
				}
			}; 
			// Only the confirm listener is given; the remaining arguments are passed as null.
			dialog.setDialogContent(getString(R.string.alert_clear_logs), clearListener, null, null, null);
			dialog.show();
		}
		else if (v.equals(_importExport))
		{
			// Without external storage only a short toast appears and no dialog is built.
			if (FilesManager.isExternalStorageAvailable())
			{
				final RisingAlertDialog dialog = new RisingAlertDialog(getActivity());
				// The explorer dialog is created up front and shared by both listeners, which only
				// set its mode before showing it.
				final FileExplorerRisingDialog fileExplorerDialog = new FileExplorerRisingDialog(getActivity());
				
				OnClickListener importListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The chooser is dismissed before the explorer opens, so only one dialog
						// is on screen.
						dialog.dismiss();
						// import command
						fileExplorerDialog.setDialogContent(Defines.DIALOG_EXPLORER_IMPORT);
						fileExplorerDialog.show();
					}
				};
				
				OnClickListener exportListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// export command
						fileExplorerDialog.setDialogContent(Defines.DIALOG_EXPLORER_EXPORT);
						fileExplorerDialog.show();
					}
				};
				
				dialog.setDialogContent(getString(R.string.alert_import_export), importListener, getString(R.string.alert_dialog_import), exportListener, getString(R.string.alert_dialog_export));
				dialog.show();
				
			}
			else
			{
				Toast.makeText(getActivity(), getString(R.string.error_no_extrenal_storage), Toast.LENGTH_SHORT).show();
			}
		}
		else if (v.equals(_popBlocking))
		{
			// Flipping the checkbox always changes its state, so onCheckedChanged always fires and
			// does the saving; nothing is persisted here directly.
			if (_enableBlocker.isChecked())
			{
				_enableBlocker.setChecked(false);
			}
			else
			{
				_enableBlocker.setChecked(true);
			}
		}
		else if (v.equals(_enableNotification))
		{
			if (_enableNotif.isChecked())
			{
				_enableNotif.setChecked(false);
			}
			else
			{
				_enableNotif.setChecked(true);
			}
		}
		else if (v.equals(_cotactPop))
		{
			if (_disableContactPop.isChecked())
			{
				_disableContactPop.setChecked(false);
			}
			else
			{
				_disableContactPop.setChecked(true);
			}
		}
		else if (v.equals(_autoHideAfterAnswering))
		{
			// Every delay option title is offered; the dialog receives the title of the stored
			// value so it can mark the current choice.
			String[] items = DelayOptions.getAllTitles(getActivity());
			
			OnItemClickListener onItemClickListener = new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					String title = parent.getItemAtPosition(position).toString();
					_autoHideAfterAnsweringValue.setText(title);
					
					// The title is mapped back to its int value by getByTitle, so the round trip
					// depends on each option having a distinct title; e.g. the stored value v
					// preselects getByValue(v).getTitle, and picking title t saves
					// getByTitle(t).getValue.
					int value = DelayOptions.getByTitle(getActivity(),title).getValue();
					
					// Save delay in settings
					LogicManager.getInstance().getSharedPrefsUtils().setAutoHideAfterAnsweringDealay(value);
				}
			};
			
			int currentSelectedValue = LogicManager.getInstance().getSharedPrefsUtils().getAutoHideAfterAnsweringDealay();
			String currentSelectedTitle = DelayOptions.getByValue(currentSelectedValue).getTitle(getActivity());
			
			RisingDialog.showSingleChoiceListDialog(getActivity(), items, currentSelectedTitle, onItemClickListener, true);
			
		}
		else if (v.equals(_autoHideAfterCallEnded))
		{
			String[] items = DelayOptions.getAllTitles(getActivity());
			
			OnItemClickListener onItemClickListener = new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					String title = parent.getItemAtPosition(position).toString();
					_autoHideAfterCallEndedValue.setText(title);
					
					// Same title-to-value round trip as the after-answering delay, saved under the
					// call-ended preference instead.
					int value = DelayOptions.getByTitle(getActivity(),title).getValue();
					
					// Save delay in settings
					LogicManager.getInstance().getSharedPrefsUtils().setAutoHideAfterCallEndedDealay(value);
				}
			};
			
			int currentSelectedValue = LogicManager.getInstance().getSharedPrefsUtils().getAutoHideAfterCallEndedDealay();
			String currentSelectedTitle = DelayOptions.getByValue(currentSelectedValue).getTitle(getActivity());
			
			RisingDialog.showSingleChoiceListDialog(getActivity(), items, currentSelectedTitle, onItemClickListener, true);
		}
		else if (v.equals(_autoHideAfterCallEnded))
		{
			
		}
		else if (v.equals(_saveBlockLog))
		{
			// Toggling here routes through onCheckedChanged, which updates the log-saving
			// preference and the clear-log row.
			if (_saveLog.isChecked())
			{
				_saveLog.setChecked(false);
			}
			else
			{
				_saveLog.setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Each checkbox branch saves its preference and, for the log and blocker boxes, enables or
		// disables the dependent row so the screen matches what initStartState would show on the
		// next load.
		if (buttonView.equals(_saveLog))
		{
			if (isChecked)
			{
				_clearBlockLog.setEnabled(true);
				
				enableClearLogTextColor();
				
				LogicManager.getInstance().getSharedPrefsUtils().enableLogSaving();
			}
			else
			{
				// Disabling log saving greys out the clear-log row but does not delete existing
				// logs.
				_clearBlockLog.setEnabled(false);
				
				disableClearLogTextColor();
				
				LogicManager.getInstance().getSharedPrefsUtils().disableLogSaving();
			}
		}
		else if (buttonView.equals(_enableBlocker))
		{
			// Turning blocking off disables both the contact-pop row and its checkbox, but keeps
			// the checkbox's checked state and the saved contact-pop preference.
			if (isChecked)
			{
				LogicManager.getInstance().getSharedPrefsUtils().enablePopBlocking();
				_cotactPop.setEnabled(true);
				enablePopContactTextColor();
				_disableContactPop.setEnabled(true);
			}
			else
			{
				LogicManager.getInstance().getSharedPrefsUtils().disablePopBlocking();
				_cotactPop.setEnabled(false);
				disablePopContactTextColor();
				_disableContactPop.setEnabled(false);
			}
		}
		else if (buttonView.equals(_disableContactPop))
		{
			// Inverted mapping: a checked box calls disableContactPop and an unchecked box calls
			// enableContactPop.
			if (isChecked)
			{
				LogicManager.getInstance().getSharedPrefsUtils().disableContactPop();
			}
			else
			{
				LogicManager.getInstance().getSharedPrefsUtils().enableContactPop();
			}
		}
		else if (buttonView.equals(_enableNotif))
		{
			if (isChecked)
			{
				LogicManager.getInstance().getSharedPrefsUtils().enableBlockNotification();
			}
			else
			{
				LogicManager.getInstance().getSharedPrefsUtils().disableBlockNotification();
			}
		}
		
	}
	
	private void enablePopPositioningTextColor()
	{
	}
	
	private void disablePopPositioningTextColor()
	{
	}
	
	private void enableClearLogTextColor()
	{
		// Enabled colours use one value for the subtitle and another for the title;
		// enablePopContactTextColor uses the same pair, so a change to either should be made in
		// both.
		_clearSub.setTextColor(Color.parseColor("#C88051"));
		_clearTitle.setTextColor(Color.parseColor("#ffffff"));
	}
	
	private void disableClearLogTextColor()
	{
		// The disabled state gives title and subtitle the same colour; disablePopContactTextColor
		// uses that same value.
		_clearSub.setTextColor(Color.parseColor("#80d2d2d2"));
		_clearTitle.setTextColor(Color.parseColor("#80d2d2d2"));
	}

	private void enableViewLogsTextColor() {
	}
	
	private void disableViewLogsTextColor() {
	}
	
	private void disablePopContactTextColor()
	{
		_popContactTitle.setTextColor(Color.parseColor("#80d2d2d2"));
		_popContactSub.setTextColor(Color.parseColor("#80d2d2d2"));
	}
	
	private void enablePopContactTextColor()
	{
		_popContactTitle.setTextColor(Color.parseColor("#ffffff"));
		_popContactSub.setTextColor(Color.parseColor("#C88051"));
	}

	// -- SQL --
	
	@Override
	public void onSqlDataDone(Object dataObj, int operationalKey) {
		// Handles results from SqlThread requests. Only the clear-logs key CLEAR_LOGS is handled.
		// Any other key is ignored.
		switch (operationalKey)
		{
			// clear logs request
			case SqlDefines.CLEAR_LOGS:
			{
				// Unboxes the result, so dataObj must be a non-null Integer for key CLEAR_LOGS.
				int result = (Integer)dataObj;
				
				// COUNT_EMPTY_RESULT and TEMP_RESULT each show their own toast. Any other value shows
				// no toast, but the screen still switches below.
				if (result == SqlDefines.COUNT_EMPTY_RESULT)
				{
					// A result equal to COUNT_EMPTY_RESULT shows the empty-list message instead of
					// the cleared message.
					Toast.makeText(getActivity(), getString(R.string.block_list_empty), Toast.LENGTH_LONG).show();
				}
				else if (result == SqlDefines.TEMP_RESULT)
				{
					Toast.makeText(getActivity(), getString(R.string.block_logs_cleared), Toast.LENGTH_LONG).show();
				}
				
				// The switch to the block-log list happens for any CLEAR_LOGS result, including
				// the empty case, after its toast.
				Bundle args = new Bundle();
				// The list mode is passed as a Serializable under key list_mode_extra, so the
				// receiving fragment's lookup must use this same key.
				args.putSerializable("list_mode_extra", MainListFragment.Mode.BLOCK_LOG);
				getBaseActivity().replaceAndShowMainFragment(MainListFragment.class, false, args);
				
				break;
			}
			default:
			{
				break;
			}
		}	
	}

	/**
	 * Failed requests only show a toast; unlike the success path, the screen stays on settings.
	 */
	@Override
	public void onSqlDataError(int operationalKey) {
		switch (operationalKey)
		{
			// clear logs request
			case SqlDefines.CLEAR_LOGS:
			{
				Toast.makeText(getActivity(), getString(R.string.error_db_clear_logs_request_fail), Toast.LENGTH_SHORT).show();
			}
			default:
			{
				break;
			}
		}	
	}
	
}
