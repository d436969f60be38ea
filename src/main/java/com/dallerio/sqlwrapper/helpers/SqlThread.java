package com.dallerio.sqlwrapper.helpers;

import android.database.sqlite.SQLiteDatabase;

import com.dallerio.sqlwrapper.core.SqlHelper;

/**
 * 
 * SqlThread runs the {@link SqlWrapper#getRunner()}. On completion, {@link SqlHandler#onSqlDataDone(Object, int)} is called if there is data. If data is
 * not there, {@link SqlHandler#onSqlDataError(int)} is called.
 */
public class SqlThread extends Thread {

	private SqlWrapper _wrapper;
	private SqlHelper _helper;

	public SqlThread(SqlWrapper wrapper, SqlHelper helper) {
		_wrapper = wrapper;
		_helper = helper;
	}

	@Override
	public void run() {
		SqlRunner runner = _wrapper.getRunner();
		SQLiteDatabase db = _helper.getDatabase();
		runner.setDatabaseInstance(db);
		try {
			runner.run();
			Object retObj = runner.getResult();
			// The database is released before the callback, so the handler must not expect the
			// database to stay open through this helper.
			_helper.closeDatabase();
			if(retObj == null) {
				_wrapper.getHandler().onSqlDataError(_wrapper.getOperationalKey());
			} else {
				_wrapper.getHandler().onSqlDataDone(retObj, _wrapper.getOperationalKey());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the database is released through the helper too, and the handler is told.
			_helper.closeDatabase();
			_wrapper.getHandler().onSqlDataError(_wrapper.getOperationalKey());
		}
		super.run();
	}
}
