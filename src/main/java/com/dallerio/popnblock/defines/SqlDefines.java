/*
 * Collects the table and column names, raw SQL templates, operation codes and result constants
 * used by the database runners. Templates containing %s are filled with String.format, and the
 * runners shown double single quotes in the value first so it stays inside the quoted literal.
 */
package com.dallerio.popnblock.defines;

public class SqlDefines {

    //db defines
    public static final String TABLE_NAME_BL = "BlackListTable";
    public static final String TABLE_NAME_WL = "WhiteListTable";
    public static final String TABLE_NAME_BLOCKED_LOG = "BlockedCallsLog";
    public static final String COLUMN_NAME_ID = "Id";
    public static final String COLUMN_NAME_NUMBER = "Number";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_NUMBER_TYPE = "NumberType";
    public static final String COLUMN_NAME_DATE = "Date";
    public static final String COLUMN_NAME_COUNT = "Count";
    public static final String COLUMN_NAME_BLOCK_TYPE = "BlockType";


    //requests
    public static final String SQL_REQUEST_BLACKLIST_ITEM_BY_NUMBER = "SELECT * FROM BlackListTable WHERE Number = '%s'";
    public static final String SQL_REQUEST_WHITELIST_ITE_BY_NUMBER = "SELECT * FROM WhitelistTable WHERE Number = '%s'";
    /**
     * EXISTS yields a single 0 or 1 column, which MoveToWhitelistRunner reads through
     * RecordExistsParser.
     */
    public static final String SQL_EXISTS_WHITELIST = "SELECT EXISTS (SELECT * FROM WhitelistTable WHERE Number = '%s')";
    public static final String SQL_EXISTS_BLACKLIST = "SELECT EXISTS (SELECT * FROM BlacklistTable WHERE Number = '%s')";
    public static final String SQL_COUNT_BLOCK_LOGS = "SELECT COUNT(*) FROM BlockedCallsLog";
    /**
     * Built by concatenation from the constants above, so the log is returned newest first by
     * Date.
     */
    public static final String SQL_REQUSET_BLOCK_LOG_LIST = "SELECT * FROM " + SqlDefines.TABLE_NAME_BLOCKED_LOG + " ORDER BY " + SqlDefines.COLUMN_NAME_DATE + " DESC";

    /**
     * Selects only the Number column, unlike the full-row queries below.
     */
    public static final String SQL_REQUEST_BLACKLIST_CALLS_NUMBER_ONLY = "SELECT Number FROM BlackListTable";
    public static final String SQL_REQUEST_WHITELIST = "SELECT * FROM WhiteListTable";
    public static final String SQL_REQUEST_BLACKLIST = "SELECT * FROM BlackListTable";
    public static final String SQL_REQUEST_BLACKLIST_ENTRY = "SELECT * FROM BlackListTable WHERE Number = '%s'";

    //database operations
    public static final int DB_OPERATIONS = 100;
    public static final int DB_INSERT_UPDATE_DELETE_SUCESS = 10;
    public static final int DB_INSERT_UPDATE_DELETE_FAILIURE = 11;

    /**
     * Operation codes from 101 to 118, one per database job; each value is distinct so a code maps
     * to one job.
     */
    public static final int INSERT_BLACKLIST_ENTRY = 101;
    public static final int REQUEST_BLACKLIST = 102;
    public static final int INSERT_BLOCKED_CALL_LOG = 103;
    public static final int REQUEST_BLOCED_CALLS_LOG = 104;
    public static final int DELETE_BLACKLIST_ENTRY = 105;
    public static final int REQUEST_BLOCK_LOG_LIST = 106;
    public static final int CLEAR_LOGS = 107;
    public static final int REQUEST_BLACKLIST_ENTRY = 108;
    public static final int DELETE_BLACKLIST_ENTRY_BY_NUMBER = 109;
    public static final int IMPORT_BLACKLIST = 110;
    public static final int UPDATE_BLOKER_NAME = 111;
    public static final int INSERT_WHITELIST_ENTRY = 112;
    public static final int DELETE_WHITELIST_ENTRY = 113;
    public static final int REQUEST_WHITELIST = 114;
    public static final int UPDATE_BLOCKER_TYPE = 115;
    public static final int MOVE_TO_WHITELIST = 116;
    public static final int UPDATE_DODGE_COUT = 117;
    public static final int DO_ON_BLOCKED_CALL = 118;

    //runner result constants
    public static final int TEMP_RESULT = 800;
    public static final int COUNT_EMPTY_RESULT = 900;
    public static final int RECORD_EXISTS = 910;

    //strings
    public static final String LOG_TAG = "DB";

    //data backup keys
    public static final String DATA_BACKUP_KEY = "blacklist_array_key";

}
