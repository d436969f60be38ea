/*
 * Defines the SQLite schema handed to the SqlDefinitions base class and migrates a version 1
 * database to version 2. getTables returns CREATE TABLE IF NOT EXISTS statements for the
 * blacklist, the blocked-call log and the whitelist, and no triggers or indexes are defined. On
 * upgrade, the blacklist and log rows are read with version 1 parsers and written into temporary
 * tables with the current columns. The temporary tables then replace the old ones by drop and
 * rename, and the whitelist table is created from getTables.
 */
package com.dallerio.popnblock.database.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.database.parsers.BlackListLogSQLParserV1;
import com.dallerio.popnblock.database.parsers.BlackListSQLParserV1;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.BlackListItem;
import com.dallerio.popnblock.ui.items.CallLogItem;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.sqlwrapper.core.SqlDefinitions;

import java.util.ArrayList;

public class DBDefinitions extends SqlDefinitions {

    @Override
    protected ArrayList<String> getTables() {
        ArrayList<String> tableList = new ArrayList<String>();

        // Number carries no UNIQUE constraint, so the same number can be stored in more than one
        // row.
        String blackListTable = "CREATE TABLE IF NOT EXISTS 'BlackListTable' ('Id' INTEGER PRIMARY KEY AUTOINCREMENT, 'Name' VARCHAR, 'Number' VARCHAR ,'Count' INTEGER, 'NumberType' INTEGER, 'BlockType' INTEGER)";

        // There is no primary key here, so identical log rows can coexist and are told apart only
        // by their contents.
        String logTable = "CREATE TABLE IF NOT EXISTS 'BlockedCallsLog' ('Name' VARCHAR, 'Number' VARCHAR, 'Date' LONG)";
        
        String whiteListTable = "CREATE TABLE IF NOT EXISTS 'WhiteListTable' ('Id' INTEGER PRIMARY KEY AUTOINCREMENT, 'Name' VARCHAR, 'Number' VARCHAR, 'Count' INTEGER, 'NumberType' INTEGER)";

        tableList.add(blackListTable);
        tableList.add(logTable);
        // The order is relied on: upgradeFrom1To2 runs get(2) as the whitelist statement, so a
        // table added before this one would make the upgrade create the wrong table.
        tableList.add(whiteListTable);

        return tableList;
    }

    @Override
    protected ArrayList<String> getTriggers() {

        return null;
    }

    @Override
    protected ArrayList<String> getIndexes() {

        return null;
    }

    

    @Override
    protected void doOnUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 migrates anything; any other pair of versions leaves the
        // tables untouched.
        if(oldVersion == 1 && newVersion == 2)
            upgradeFrom1To2(db);
        
        
    }
    
    private void upgradeFrom1To2(SQLiteDatabase db){
        AppUtils.debugLog("SqlHelper", "DB upgrade process started");
        ContentValues values = new ContentValues();
        //BlackList TABLE
        Cursor bl_c = db.rawQuery("SELECT * FROM BlacklistTable", null);
        
        // All rows are parsed into memory and the cursor is closed before the table is rebuilt.
        // SQLite matches table names regardless of case, so BlacklistTable in the query finds
        // BlackListTable.
        ArrayList<BlackListItem> blItems = new BlackListSQLParserV1().parse(bl_c);
        bl_c.close();
        
        db.execSQL("CREATE TABLE IF NOT EXISTS 'BLTemp' ('Id' INTEGER PRIMARY KEY AUTOINCREMENT, 'Name' VARCHAR, 'Number' VARCHAR ,'Count' INTEGER, 'NumberType' INTEGER, 'BlockType' INTEGER)");
        
        // Id is not copied, so the rebuilt rows get fresh ids from BLTemp's AUTOINCREMENT, in the
        // order the parser returned them.
        for(BlackListItem blItem : blItems){
            values.clear();
            values.put("Number", blItem.getPhoneNumber());
            values.put("Name", blItem.getName());
            // Every migrated blacklist entry gets HANG_UP, the same default used for new
            // entries when the caller gives none.
            values.put("BlockType", String.valueOf(BlWlItem.HANG_UP));
            // Numbers that belong to a contact get TYPE_CONTACT, all others TYPE_NUMBER
            if(AppUtils.getContactId(blItem.getPhoneNumber(), PopNBlockApplication._context) != Defines.CR_NO_CONTACT_FOR_NUMBER)
                    values.put("NumberType", String.valueOf(BlWlItem.TYPE_CONTACT));
            else
                values.put("NumberType", String.valueOf(BlWlItem.TYPE_NUMBER));
            values.put("Count", String.valueOf(blItem.getCount()));
            
            db.insert("BLTemp", null, values);
        }
        
        db.execSQL("DROP TABLE BlackListTable");
        db.execSQL("ALTER TABLE BLTemp RENAME TO BlackListTable");
        
        
        Cursor blg_c = db.rawQuery("SELECT * FROM BlockedCallsLog", null);
        
        ArrayList<CallLogItem> logItems = new BlackListLogSQLParserV1().parse(blg_c);
        
        blg_c.close();
        
        db.execSQL("CREATE TABLE IF NOT EXISTS 'blgTemp' ('Name' VARCHAR, 'Number' VARCHAR, 'Date' LONG)");
        
        for(CallLogItem logItem : logItems){
            
            // Clearing matters here: without it, the BlockType, NumberType and Count left from the
            // last blacklist row would go into blgTemp, which has no such columns.
            values.clear();
            values.put("Name", logItem.getName());
            values.put("Number", logItem.getPhoneNumber());
            values.put("Date", String.valueOf(logItem.getDate()));
            
            db.insert("blgTemp", null, values);
        }
        
        db.execSQL("DROP TABLE BlockedCallsLog");
        db.execSQL("ALTER TABLE blgTemp RENAME TO BlockedCallsLog");
        // The whitelist table came with version 2
        db.execSQL(getTables().get(2));
        
        
        AppUtils.debugLog("SqlHelper", "DB upgrade process ended");
        
    }

}
