/*
 * Runs one SqlRequest against a given database: setRequest stores the request, then accessDatabase
 * picks the database call by the request's query type and returns that call's result, or null when
 * anything fails.
 */
package com.dallerio.sqlwrapper.helpers;

import android.database.sqlite.SQLiteDatabase;

public class SqlClient {
	
	private SqlRequest _request;
	
	public SqlClient setRequest(SqlRequest request){
		_request = request;
		return this;
	}
	
	/**
	 * Exceptions, including one from a request that was never set, are printed and swallowed, so
	 * callers only ever see null on failure.
	 */
	public Object accessDatabase(SQLiteDatabase db) {
		Object retObj = null;
		try{
			retObj = execute(db);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return retObj;
	}

	private Object execute(SQLiteDatabase db) throws Exception {
		Object result = null;
		switch(_request.getQueryType()){
		case SqlRequest.QUERY_INSERT:
			result = db.insert(_request.getTableName(), null, _request.getValues());
			break;
		case SqlRequest.QUERY_DELETE:
			result = db.delete(_request.getTableName(), _request.getWhereClause(), null);
			break;
		case SqlRequest.QUERY_UPDATE:
			result = db.update(_request.getTableName(), _request.getValues(), _request.getWhereClause(), null);
			break;
		case SqlRequest.QUERY_RAW:
			result = db.rawQuery(_request.getSQL(), null);
			break;
		// An unrecognised query type fails here and so yields null from accessDatabase.
		default : throw new Exception();
		}
		return result;
	}
}
