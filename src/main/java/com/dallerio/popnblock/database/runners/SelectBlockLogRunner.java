/*
 * Runs the request in slot 1 as supplied and returns the blocked-call log rows parsed into an
 * ArrayList of CallLogItem; a null database result makes the result an empty list instead of null.
 */
package com.dallerio.popnblock.database.runners;

import android.database.Cursor;

import com.dallerio.popnblock.database.parsers.BlackListLogSQLParser;
import com.dallerio.popnblock.ui.items.CallLogItem;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

import java.util.ArrayList;

public class SelectBlockLogRunner extends SqlRunner {

    @Override
    public void run() {

        ArrayList<CallLogItem> list = new ArrayList<CallLogItem>();
        SqlRequest select = getRequests().get(1);

        Object res = getSQLClient().setRequest(select).accessDatabase(getDatabaseInstance());

        if (res != null) {
            list = new BlackListLogSQLParser().parse((Cursor) res);
        }

        setResult(list);
    }
}
