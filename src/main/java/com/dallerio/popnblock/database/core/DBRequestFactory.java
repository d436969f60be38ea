/*
 * Builds one SqlWrapper for each database operation of the app. Each wrapper gets the handler, an
 * operation code from SqlDefines, one or more SqlRequest objects added under keys 1, 2, 3 and so
 * on, and a runner, some of which receive values from the bundle. Some requests are complete here,
 * with SQL, values or a where clause. Others, as in doOnBlockedCall, moveToWhiteList and the
 * imports, carry only a table and a query kind. The boolean passed to each SqlRequest is true for
 * every insert, update and delete and false for every raw query, and each value placed inside a
 * quoted SQL literal goes through escapeSql first.
 */
package com.dallerio.popnblock.database.core;

import android.os.Bundle;

import com.google.common.base.MoreObjects;
import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.database.runners.ClearBlockLogsRunner;
import com.dallerio.popnblock.database.runners.DeleteListEntryRunner;
import com.dallerio.popnblock.database.runners.DoOnBlockedCallRunner;
import com.dallerio.popnblock.database.runners.ImportBackupDataRunner;
import com.dallerio.popnblock.database.runners.InsertListEntryRunner;
import com.dallerio.popnblock.database.runners.MoveToWhitelistRunner;
import com.dallerio.popnblock.database.runners.SelectBlackListEntryRunner;
import com.dallerio.popnblock.database.runners.SelectBlackListRunner;
import com.dallerio.popnblock.database.runners.SelectBlockLogRunner;
import com.dallerio.popnblock.database.runners.SelectWhiteListRunner;
import com.dallerio.popnblock.database.runners.UpdateBlackListEntryRunner;
import com.dallerio.popnblock.database.runners.UpdateDodgeCountRunner;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.DataBudle;
import com.dallerio.popnblock.ui.items.version1.ImportBlacklistRunner;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlWrapper;
import com.dallerio.sqlwrapper.utils.SqlHandler;

public class DBRequestFactory {

    /**
     * Doubles single quotes so a value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside the quotes; a
        // null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    public static SqlWrapper insertBlackListEntry(SqlHandler sqlHandler, final Bundle bundle) {
        // The name fallback is read from string resources through the application-wide context, so
        // that context must already be set when this runs.
        String name_not_available = PopNBlockApplication._context.getString(R.string.name_not_available);
        
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.INSERT_BLACKLIST_ENTRY);
        SqlRequest request = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_INSERT);
        // A missing Number is stored as an empty string, and a missing Name as the not-available
        // text.
        request.addValue("Number", MoreObjects.firstNonNull(bundle.getString("Number"), ""));
        request.addValue("Name", MoreObjects.firstNonNull(bundle.getString("Name"), name_not_available));
        // New entries start with a Count of 0.
        request.addValue("Count", String.valueOf(0));
        // getInt already returns 0 for an absent key and never null, so firstNonNull always yields
        // the bundle value; an entry without NumberType is stored with 0.
        request.addValue("NumberType", String.valueOf(MoreObjects.firstNonNull(bundle.getInt("NumberType"), 0)));
        // A missing BlockType is stored as hang up.
        request.addValue("BlockType", String.valueOf(bundle.getInt("BlockType", BlWlItem.HANG_UP)));
        
        wrapper.addRequest(1, request);
        wrapper.setRunner(new InsertListEntryRunner(bundle));

        return wrapper;
    }
    
    public static SqlWrapper insertWhiteListEntry(SqlHandler sqlHandler, final Bundle bundle) {
        
        String name_not_available = PopNBlockApplication._context.getString(R.string.name_not_available);
        
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.INSERT_WHITELIST_ENTRY);
        // WhiteListTable has no BlockType column, so unlike the blacklist insert no BlockType
        // value is sent.
        SqlRequest request = new SqlRequest("WhiteListTable", true, SqlRequest.QUERY_INSERT);
        request.addValue("Number", MoreObjects.firstNonNull(bundle.getString("Number"), ""));
        request.addValue("Name", MoreObjects.firstNonNull(bundle.getString("Name"), name_not_available));
        request.addValue("Count", String.valueOf(0));
        request.addValue("NumberType", String.valueOf(MoreObjects.firstNonNull(bundle.getInt("NumberType"), 0)));
       
        wrapper.addRequest(1, request);
        wrapper.setRunner(new InsertListEntryRunner(bundle));

        return wrapper;
    }

    /**
     * Builds the requests run when a call is blocked: a blacklist query,
     * a blacklist update and an insert into the blocked calls log.
     * @param sqlHandler Sql Handler
     * @param bundle arguments passed to the runner
     * @return SqlWrapper
     */
    public static SqlWrapper doOnBlockedCall(SqlHandler sqlHandler, Bundle bundle) {
        
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.INSERT_BLOCKED_CALL_LOG);
        
        
        SqlRequest requestBL = new SqlRequest("BlackListTable", false, SqlRequest.QUERY_RAW);
        
        SqlRequest requestUpBL = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_UPDATE);
        
        SqlRequest requestLG = new SqlRequest("BlockedCallsLog", true, SqlRequest.QUERY_INSERT);
        
        
        // None of the three requests gets SQL, values or a where clause in this method; only
        // table, kind and key are set here.
        wrapper.addRequest(1, requestBL);
        wrapper.addRequest(2, requestUpBL);
        wrapper.addRequest(3, requestLG);
        
        wrapper.setRunner(new DoOnBlockedCallRunner(bundle));

        return wrapper;
    }
    
    
    
    public static SqlWrapper deleteExistingBlocker(SqlHandler sqlHandler, final Bundle bundle) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.DELETE_BLACKLIST_ENTRY);
        SqlRequest request = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_DELETE);
        // The Id is written unquoted as an integer, so an absent Id gives the clause Id= 0; the
        // runner receives only the number, not the id.
        request.setWhereClause("Id= " + bundle.getInt("Id"));
        wrapper.addRequest(1, request);
        wrapper.setRunner(new DeleteListEntryRunner(bundle.getString("Number")));

        return wrapper;
    }
    
    public static SqlWrapper deleteExistingDodger(SqlHandler sqlHandler, final Bundle bundle) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.DELETE_WHITELIST_ENTRY);
        SqlRequest request = new SqlRequest("WhiteListTable", true, SqlRequest.QUERY_DELETE);
        request.setWhereClause("Id= " + bundle.getInt("Id"));
        wrapper.addRequest(1, request);
        wrapper.setRunner(new DeleteListEntryRunner(bundle.getString("Number")));

        return wrapper;
    }

    public static SqlWrapper deleteExistingBlockerByNumber(SqlHandler sqlHandler, final Bundle bundle) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.DELETE_BLACKLIST_ENTRY_BY_NUMBER);
        SqlRequest request = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_DELETE);
        // Every row whose stored text equals this number exactly is deleted, duplicates included,
        // since Number is not unique; a number saved with spaces or a prefix does not match.
        request.setWhereClause("Number = '" + escapeSql(bundle.getString("Number")) + "'");
        wrapper.addRequest(1, request);
        wrapper.setRunner(new DeleteListEntryRunner(bundle.getString("Number")));

        return wrapper;
    }

    public static SqlWrapper requestBlackList(SqlHandler sqlHandler) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.REQUEST_BLACKLIST);
        SqlRequest request = new SqlRequest("BlackListTable", false, SqlRequest.QUERY_RAW);

        // No ORDER BY is given, so rows come back in no stated order.
        request.setSQL("SELECT * FROM BlackListTable");
        wrapper.addRequest(1, request);

        wrapper.setRunner(new SelectBlackListRunner());

        return wrapper;
    }
    
    public static SqlWrapper requestWhiteList(SqlHandler sqlHandler) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.REQUEST_WHITELIST);
        SqlRequest request = new SqlRequest("WhiteListTable", false, SqlRequest.QUERY_RAW);

        request.setSQL("SELECT * FROM WhiteListTable");
        wrapper.addRequest(1, request);

        wrapper.setRunner(new SelectWhiteListRunner());

        return wrapper;
    }

    public static SqlWrapper requestBlockLogList(SqlHandler sqlHandler) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.REQUEST_BLOCK_LOG_LIST);
        SqlRequest request = new SqlRequest("BlackListTable", false, SqlRequest.QUERY_RAW);

        request.setSQL("SELECT * FROM BlockedCallsLog ORDER BY Date DESC");
        wrapper.addRequest(1, request);

        wrapper.setRunner(new SelectBlockLogRunner());

        return wrapper;
    }

    public static SqlWrapper clearLogs(SqlHandler sqlHandler) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.CLEAR_LOGS);
        SqlRequest request1 = new SqlRequest("BlockedCallsLog", false, SqlRequest.QUERY_RAW);
        // The count request is added under key 1 and the delete under key 2; the delete gets no
        // where clause in this method.
        request1.setSQL("SELECT COUNT(*) FROM BlockedCallsLog");

        SqlRequest request2 = new SqlRequest("BlockedCallsLog", true, SqlRequest.QUERY_DELETE);

        wrapper.addRequest(1, request1);
        wrapper.addRequest(2, request2);

        wrapper.setRunner(new ClearBlockLogsRunner());

        return wrapper;
    }

    public static SqlWrapper requestBlacklistEntry(SqlHandler sqlHandler, final Bundle bundle) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.REQUEST_BLACKLIST_ENTRY);
        SqlRequest request = new SqlRequest("BlackListTable", false, SqlRequest.QUERY_RAW);
        // A missing Number becomes an empty string, so the query reads WHERE Number = '' and
        // matches only rows stored with an empty number, such as entries inserted without one.
        request.setSQL(String.format("SELECT * FROM BlackListTable WHERE Number = '%s'", escapeSql(MoreObjects.firstNonNull(bundle.getString("Number"), ""))));

        wrapper.addRequest(1, request);

        wrapper.setRunner(new SelectBlackListEntryRunner());

        return wrapper;
    }

    public static SqlWrapper importBackupData(SqlHandler sqlHandler, final Bundle bundle) {
        // Both insert requests are left empty here. The DataBudle stored under blacklist_array_key
        // is handed to the runner, and the cast throws ClassCastException if some other
        // Serializable is stored under that key.
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.IMPORT_BLACKLIST);

        // Black List
        SqlRequest requestBack1 = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_INSERT);

        // White List
        SqlRequest requestBack2 = new SqlRequest("WhiteListTable", true, SqlRequest.QUERY_INSERT);

       

        wrapper.addRequest(1, requestBack1);
        wrapper.addRequest(2, requestBack2);

        wrapper.setRunner(new ImportBackupDataRunner((DataBudle)bundle.getSerializable("blacklist_array_key")));

        return wrapper;
    }
    
    public static SqlWrapper importBackupForDBVersionOne(SqlHandler sqlHandler, final Bundle bundle) {
        // Shares wrapper id IMPORT_BLACKLIST with importBackupData.
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.IMPORT_BLACKLIST);

        // Black List
        SqlRequest requestBack1 = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_INSERT);

        wrapper.addRequest(1, requestBack1);

      //Restore a blacklist backup made with database version one
        wrapper.setRunner(new ImportBlacklistRunner(bundle));

        return wrapper;
    }
    
    public static SqlWrapper updateBlockerName(SqlHandler sqlHandler, final Bundle bundle) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.UPDATE_BLOKER_NAME);
        SqlRequest request = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_UPDATE);

        // Name is stored as given, without the not-available fallback used on insert, so an absent
        // Name reaches addValue as null.
        request.addValue("Name", bundle.getString("Name"));
        request.setWhereClause("Id= " + bundle.getInt("Id"));
        wrapper.addRequest(1, request);
        wrapper.setRunner(new UpdateBlackListEntryRunner());

        return wrapper;
    }

    /**
     * Renames a whitelist row: the blacklist rename's request, pointed at the whitelist table. It
     * reports under the same code, as both only ask for the shown list to be read again.
     */
    public static SqlWrapper updateDodgerName(SqlHandler sqlHandler, final Bundle bundle) {
        // The request added under key 1 is fetched and repointed, and its where clause Id= n
        // carries over, so the id passed must be a whitelist id.
        SqlWrapper wrapper = updateBlockerName(sqlHandler, bundle);
        wrapper.getRequests().get(1).setTableName("WhiteListTable");
        return wrapper;
    }

    public static SqlWrapper updateBlockerType(SqlHandler sqlHandler, final Bundle bundle) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.UPDATE_BLOCKER_TYPE);
        SqlRequest request = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_UPDATE);

        // An absent BlockType is written as 0 here, unlike on insert, where it falls back to
        // HANG_UP.
        request.addValue("BlockType", String.valueOf(bundle.getInt("BlockType")));
        request.setWhereClause("Id= " + bundle.getInt("Id"));
        wrapper.addRequest(1, request);
        wrapper.setRunner(new UpdateBlackListEntryRunner());

        return wrapper;
    }
    
    public static SqlWrapper moveToWhiteList(SqlHandler sqlHandler, final Bundle bundle) {

        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.MOVE_TO_WHITELIST);
        
        // The order runs read whitelist, read blacklist, insert into whitelist, delete from
        // blacklist; none of these requests gets SQL, values or a where clause in this method.
        SqlRequest request1 = new SqlRequest("WhiteListTable", false, SqlRequest.QUERY_RAW);
        SqlRequest request2 = new SqlRequest("BlackListTable", false, SqlRequest.QUERY_RAW);
        SqlRequest request3 = new SqlRequest("WhiteListTable", true, SqlRequest.QUERY_INSERT);
        SqlRequest request4 = new SqlRequest("BlackListTable", true, SqlRequest.QUERY_DELETE);
        
        wrapper.addRequest(1, request1);
        wrapper.addRequest(2, request2);
        wrapper.addRequest(3, request3);
        wrapper.addRequest(4, request4);

        wrapper.setRunner(new MoveToWhitelistRunner(bundle));

        return wrapper;
    }

    public static SqlWrapper updateDodgeCount(SqlHandler sqlHandler, final Bundle bundle) {
        SqlWrapper wrapper = new SqlWrapper(sqlHandler, SqlDefines.UPDATE_DODGE_COUT);
        
        SqlRequest request1 = new SqlRequest("WhiteListTable", false, SqlRequest.QUERY_RAW);
        // SQLite matches table names regardless of case, so WhitelistTable here reaches
        // WhiteListTable.
        request1.setSQL(String.format("SELECT * FROM WhitelistTable WHERE Number = '%s'", escapeSql(bundle.getString("Number"))));
        SqlRequest request2 = new SqlRequest("WhiteListTable", true, SqlRequest.QUERY_UPDATE);

        wrapper.addRequest(1, request1);
        // The select under key 1 precedes the update under key 2, which gets no values or where
        // clause here; the runner receives only the number.
        wrapper.addRequest(2, request2);

        wrapper.setRunner(new UpdateDodgeCountRunner(bundle.getString("Number")));

        return wrapper;
    }
}
