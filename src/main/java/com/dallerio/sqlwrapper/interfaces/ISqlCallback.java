package com.dallerio.sqlwrapper.interfaces;

/** 
 * Interface used for Callback from Database thread making changes to UI as it does not support any other thread updating UI thread.
 */
public interface ISqlCallback {
	/**
	 * These are delivered on the handler's thread, so UI changes are allowed here.
	 */
	public abstract void onSqlDataDone(Object retObj, int operationalKey);
	public abstract void onSqlDataError(int operationalKey);
}
