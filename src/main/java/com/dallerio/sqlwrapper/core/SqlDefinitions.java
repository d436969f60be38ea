package com.dallerio.sqlwrapper.core;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * SqlDefinitions defines all the database schema. All the tables, index, triggers are created by SqlDefinitions.
 * 
 * @see com.dallerio.sqlwrapper.core.SqlHelper
 */
public abstract class SqlDefinitions {
	
	/**
	 * Gets called as soon as database is created. All the tables needed in the database, are created here.
	 * 
	 * @return Array of all the table strings, which need to be created in the database.
	 */
	protected abstract ArrayList<String> getTables();
	
    /**
     * Gets called when trigger generation is needed. All the trigger string are woven here and passed to SqlHelper for
     * creating it in database. 

	 * @return Array of all the trigger sql generation strings, which need to be created in the database.
	 */
	protected abstract ArrayList<String> getTriggers();
	
    /**
     * Gets called when index creation is needed. All the indexing block are woven here and passed to SqlHelper for
     * creating it in database. 

	 * @return Array of all the index sql generation strings, which need to be created in the database.
	 */
	protected abstract ArrayList<String> getIndexes();

	/**
	 * Performs upgrade Operations on affected tables. Called by SqlHelper when the database version changes, to take
	 * care of new columns and removed columns which are part of the upgrade.
	 * 
	 * @param db Database object to perform the upgrade operations on.
	 * @param oldVersion Old Database version
	 * @param newVersion new database version.
	 */
    protected abstract void doOnUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
