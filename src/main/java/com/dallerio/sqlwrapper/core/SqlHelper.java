package com.dallerio.sqlwrapper.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * At any given point if an App needs to use only one open SQLiteDatabase object then SqlHelper should be used for
 * opening the Database.
 * 
 *         SqlHelper takes care of generating all the tables, indexes, and triggers. On basis of the Database version it
 *         also checks if the upgrade is needed or not.
 * 
 *         Every usage of Database should be through {@link SqlHelper#getDatabase()} and clean up should be done through
 *         {@link SqlHelper#closeDatabase()}.
 */
public class SqlHelper extends SQLiteOpenHelper {

	SqlDefinitions _dbDefinitions;
	/**
	 * Counts getDatabase calls not yet matched by closeDatabase; both methods are synchronized, so
	 * callers on several threads count and close in turn.
	 */
	private int _usageCount = 0;

	public SqlHelper(Context context, String name, int version, SqlDefinitions dbDefinitions) {
		super(context, name, null, version);
		_dbDefinitions = dbDefinitions;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each getter is called twice, once for the null check and once for the loop, so it should
		// return the same list both times.
		if (_dbDefinitions.getTables() != null) {
			for (String table : _dbDefinitions.getTables()) {
				db.execSQL(table);
			}
		}
		// Tables are created before triggers and indexes, since those statements refer to tables
		// that must already exist.
		if (_dbDefinitions.getTriggers() != null) {
			for (String trigger : _dbDefinitions.getTriggers()) {
				db.execSQL(trigger);
			}
		}
		if(_dbDefinitions.getIndexes() != null) {
			for(String index : _dbDefinitions.getIndexes()) {
				db.execSQL(index);
			}
		}
	}
	
	/**
	 * Gives access to the database and do a database reference counting for rightful database connection closing. 
	 * @return Database instance.
	 */
	public synchronized SQLiteDatabase getDatabase(){
		_usageCount++;
		return getWritableDatabase();
	}
	
	/**
	 * Does the cleanup of database for one usage. If the reference count is 0 or below then It will close down the database.
	 */
	public synchronized void closeDatabase(){
		// The count can go below zero if closeDatabase is called more often than getDatabase;
		// close still runs then, and the next getDatabase starts from that negative value.
		_usageCount--;
		if(_usageCount <= 0){
			close();
		}
	}

	/**
	 * Delegates the upgrade to {@link SqlDefinitions#doOnUpgrade(SQLiteDatabase, int, int)}.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version step goes through this one call; SqlDefinitions decides which changes
		// apply between the two versions.
		_dbDefinitions.doOnUpgrade(db, oldVersion, newVersion);
	}

}
