/*
 * Clears the block log only when it has entries. Request 1 counts the rows, and request 2 runs
 * only when that count is above zero. The outcome is reported through setResult.
 */
package com.dallerio.popnblock.database.runners;

import android.database.Cursor;

import com.dallerio.popnblock.database.parsers.DefaultIntParser;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class ClearBlockLogsRunner extends SqlRunner {

    @Override
    public void run() {
        int logCount = 0;

        SqlRequest countLogs = getRequests().get(1);
        Object countRet = getSQLClient().setRequest(countLogs).accessDatabase(getDatabaseInstance());
        if(countRet != null){
            // If the count query returns null, logCount stays 0 and the clear request is skipped.
            logCount = new DefaultIntParser().parse((Cursor)countRet);
        }

        if(logCount > 0){
            SqlRequest clearLogs = getRequests().get(2);
            getSQLClient().setRequest(clearLogs).accessDatabase(getDatabaseInstance());
            // TEMP_RESULT means logs were cleared, COUNT_EMPTY_RESULT that there was nothing to
            // clear.
            setResult(SqlDefines.TEMP_RESULT);
        }else{
            setResult(SqlDefines.COUNT_EMPTY_RESULT);
        }
    }
}
