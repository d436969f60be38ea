/*
 * Holds what one SQL operation needs: target table, query type, column values for insert or
 * update, a where clause for update or delete, and SQL text for raw queries. Which fields matter
 * depends on the query type; the rest may stay null.
 */
package com.dallerio.sqlwrapper.helpers;

import android.content.ContentValues;

public class SqlRequest {
	
	/**
	 * Codes that select the database call made by SqlClient.
	 */
	public static final int QUERY_INSERT = 0;
	public static final int QUERY_UPDATE = 1;
	public static final int QUERY_DELETE = 2;
	public static final int QUERY_RAW = 3;

	private String _tableName;
	private ContentValues _values;
	private boolean _isWrite;
	private String _SQL;
	private String _whereClause;
	private int _queryType;
	
	public ContentValues getValues() {
		return _values;
	}
	
	public SqlRequest(String tableName, boolean isWrite, int queryType) {
		_tableName = tableName;
		_isWrite = isWrite;
		_queryType = queryType;
	}

	public void setValues(ContentValues values) {
		_values = values;
	}
	
	/**
	 * Creates the value set on first use, so values can be added without calling setValues first.
	 */
	public void addValue(String key, String value) {
		if(_values == null) {
			_values = new ContentValues();
		}
		_values.put(key, value);
	}
	
	/**
	 * Either way the request ends up with an empty, non-null value set.
	 */
	public void clearValues() {
		if(_values == null) {
			_values = new ContentValues();
		}else {
			_values.clear();
		}
		
	}
	
	public String getTableName() {
		return _tableName;
	}

	public void setTableName(String tableName) {
		this._tableName = tableName;
	}

	public boolean isWrite() {
		return _isWrite;
	}

	public void setWrite(boolean isWrite) {
		this._isWrite = isWrite;
	}

	public String getSQL() {
		return _SQL;
	}

	public void setSQL(String sQL) {
		_SQL = sQL;
	}

	public String getWhereClause() {
		return _whereClause;
	}

	public void setWhereClause(String whereClause) {
		this._whereClause = whereClause;
	}

	public int getQueryType() {
		return _queryType;
	}

	public void setQueryType(int queryType) {
		_queryType = queryType;
	}
}
