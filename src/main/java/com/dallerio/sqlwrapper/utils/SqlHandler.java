package com.dallerio.sqlwrapper.utils;

import android.os.Handler;

import com.dallerio.sqlwrapper.interfaces.ISqlCallback;

/** 
 * A handler class for thread making changes to UI as it does not support any other thread updating UI thread.
 */
public class SqlHandler extends Handler implements ISqlCallback {
	
	private ISqlCallback _uiCallback;
	
	public SqlHandler(ISqlCallback cb) {
		setUiCallbacks(cb);
	}

	public ISqlCallback getUiCallbacks() {
		return _uiCallback;
	}

	protected void setUiCallbacks(ISqlCallback cb) {
		_uiCallback = cb;
	}

	@Override
	public void onSqlDataDone(final Object retObj, final int operationalKey) {
		// Posting moves the callback from the database thread to the looper this handler is bound
		// to.
		this.post(new Runnable() {
			
			@Override
			public void run() {
				_uiCallback.onSqlDataDone(retObj, operationalKey);
			}
		});
	}

	@Override
	public void onSqlDataError(final int operationalKey) {
		this.post(new Runnable() {
			
			@Override
			public void run() {
				_uiCallback.onSqlDataError(operationalKey);
			}
		});
	}
}
