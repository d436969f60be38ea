/*
 * Increments the Count column of a whitelist row: slot 1 selects the row, WhiteListItemParser
 * reads its count, and slot 2 becomes an update that writes that count plus one for the number
 * given to the constructor.
 */
package com.dallerio.popnblock.database.runners;

import android.database.Cursor;

import com.dallerio.popnblock.database.parsers.WhiteListItemParser;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class UpdateDodgeCountRunner extends SqlRunner {

    /**
     * Used only in the update's where clause; the select in slot 1 runs as supplied, so it must
     * already target the same number.
     */
    public String _number;

    public UpdateDodgeCountRunner(String number) {
        super();
        _number = number;
    }

    @Override
    public void run() {

        BlWlItem item = new BlWlItem();

        SqlRequest select = getRequests().get(1);
        Object selectRes = getSQLClient().setRequest(select).accessDatabase(getDatabaseInstance());

        if (selectRes != null) {
            item = new WhiteListItemParser().parse((Cursor) selectRes);
        }

        // A null cursor leaves the fresh BlWlItem in place, so the update still runs with that
        // item's count; a parsed count of 3 writes 4.
        if (item != null) {
            int currentCount = item.getCount();
            int updatedCount = currentCount + 1;

            SqlRequest update = getRequests().get(2);
            update.addValue(SqlDefines.COLUMN_NAME_COUNT, String.valueOf(updatedCount));
            // Number is compared as quoted text, so the value is escaped before it is placed
            // inside the quotes.
            update.setWhereClause(SqlDefines.COLUMN_NAME_NUMBER + "= '" + escapeSql(_number) + "'");
            getSQLClient().setRequest(update).accessDatabase(getDatabaseInstance());
        }

        setResult(SqlDefines.TEMP_RESULT);
    }

    //doubles single quotes so the value stays inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
