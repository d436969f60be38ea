/*
 * Runs the request in slot 1 as supplied and returns one blacklist item parsed from the cursor, or
 * the fresh empty BlWlItem when the database call returns null.
 */
package com.dallerio.popnblock.database.runners;

import android.database.Cursor;

import com.dallerio.popnblock.database.parsers.BlackListItemParser;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class SelectBlackListEntryRunner extends SqlRunner {

    @Override
    public void run() {

        BlWlItem item = new BlWlItem();
        SqlRequest select = getRequests().get(1);

        Object res = getSQLClient().setRequest(select).accessDatabase(getDatabaseInstance());

        if (res != null) {
            item = new BlackListItemParser().parse((Cursor) res);
        }

        setResult(item);
    }
}
