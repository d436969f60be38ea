/*
 * Runs the request in slot 1 as supplied and returns the whitelist rows parsed into an ArrayList
 * of BlWlItem; a null database result makes the result an empty list instead of null.
 */
package com.dallerio.popnblock.database.runners;

import android.database.Cursor;

import com.dallerio.popnblock.database.parsers.WhiteListSQLParser;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

import java.util.ArrayList;

public class SelectWhiteListRunner extends SqlRunner {

    @Override
    public void run() {

        ArrayList<BlWlItem> list = new ArrayList<BlWlItem>();
        SqlRequest select = getRequests().get(1);

        Object res = getSQLClient().setRequest(select).accessDatabase(getDatabaseInstance());

        if (res != null) {
            list = new WhiteListSQLParser().parse((Cursor) res);
        }

        setResult(list);
    }
}
