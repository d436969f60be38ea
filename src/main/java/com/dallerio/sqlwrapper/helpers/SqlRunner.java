/*
 * Base for one unit of database work: a subclass implements run using the database instance and
 * requests set on it, then stores its outcome as the result. Requests are keyed by order in a
 * TreeMap, so iteration follows ascending keys.
 */
package com.dallerio.sqlwrapper.helpers;

import android.database.sqlite.SQLiteDatabase;

import java.util.TreeMap;

public abstract class SqlRunner {
	
	private SqlClient _sqlClient;
	private SQLiteDatabase _databaseInstance;
	private TreeMap<Integer,SqlRequest> _requests;
	protected Object _result;
	
	public TreeMap<Integer, SqlRequest> getRequests() {
		return _requests;
	}
	
	public void setRequests(TreeMap<Integer, SqlRequest> requests) {
		_requests = requests;
	}
	
	public void setResult(Object result){
		_result = result;
	}
	
	public Object getResult(){
		return _result;
	}

	/**
	 * Creates the client on first call and returns the same one afterwards.
	 */
	public SqlClient getSQLClient() {
		if(_sqlClient == null){
			_sqlClient = new SqlClient();
		}
		return _sqlClient;
	}

	public SQLiteDatabase getDatabaseInstance() {
		return _databaseInstance;
	}

	public void setDatabaseInstance(SQLiteDatabase databaseInstance) {
		_databaseInstance = databaseInstance;
	}

	public abstract void run();

}
