package com.dallerio.popnblock.database.runners;

import android.database.Cursor;

import com.dallerio.popnblock.database.parsers.DefaultIntParser;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

/**
 * Request 1 counts logs and request 2 clears them; the clear runs only when the count is above
 * zero.
 */
public class ClearBlockLogsRunner extends SqlRunner {

    @Override
    public void run() {
        int logCount = 0;

        SqlRequest getMessages = getRequests().get(1);
        Object countRet = getSQLClient().setRequest(getMessages).accessDatabase(getDatabaseInstance());
        if(countRet != null){
            logCount = new DefaultIntParser().parse((Cursor)countRet);
        }

        if(logCount > 0){
            SqlRequest clearMessages = getRequests().get(2);
            getSQLClient().setRequest(clearMessages).accessDatabase(getDatabaseInstance());
            // 800 means logs were cleared, 900 means there was nothing to clear.
            setResult(800);
        }else{
            setResult(900);
        }
    }
}
