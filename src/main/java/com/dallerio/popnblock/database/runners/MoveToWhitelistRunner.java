/*
 * Moves a caller from the blacklist to the whitelist using four requests supplied in slots 1 to 4
 * of the runner's request collection: slot 1 checks whitelist membership, slot 2 reads the
 * blacklist row, slot 3 inserts into the whitelist and slot 4 deletes from the blacklist. The
 * caller comes from the "Number" entry of the Bundle given to the constructor, and for group
 * strings only the text before the first space is the number. Besides the database, it sets and
 * clears per-number shared preferences, then sets TEMP_RESULT as the result.
 */
package com.dallerio.popnblock.database.runners;

import android.database.Cursor;
import android.os.Bundle;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.database.parsers.BlackListItemParser;
import com.dallerio.popnblock.database.parsers.RecordExistsParser;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class MoveToWhitelistRunner extends SqlRunner {

    /**
     * Read only in run(); it must hold a "Number" string, which is either a plain number or a
     * string containing "Group" whose first space-separated token is the number.
     */
    public Bundle _args;

    public MoveToWhitelistRunner(Bundle args) {
        super();
        _args = args;
    }

    @Override
    public void run() {

        boolean wlExists = false;

        BlWlItem blacklistItem;
        boolean isFromGroup;
        String number;
        String name;

        blacklistItem = new BlWlItem();
        isFromGroup = false;

        // The SQL text of slot 1 is overwritten here, so whatever query the caller put there is
        // replaced by the exists check.
        SqlRequest existsWl = getRequests().get(1);
        // A group caller's string starts with its number, which is what the whitelist holds.
        existsWl.setSQL(String.format(SqlDefines.SQL_EXISTS_WHITELIST, escapeSql(_args.getString("Number").split(" ")[0])));
        // A null result leaves wlExists false, so the full move in the else branch runs.
        Object existsWlRes = getSQLClient().setRequest(existsWl).accessDatabase(getDatabaseInstance());

        if (existsWlRes != null) {
            wlExists = new RecordExistsParser().parse((Cursor) existsWlRes);
        }

        // If the number is already whitelisted, only the blacklist row and its saved preferences
        // are removed. No whitelist row is inserted.
        if (wlExists) {

            SqlRequest selectBl = getRequests().get(2);
            selectBl.setSQL(String.format(SqlDefines.SQL_REQUEST_BLACKLIST_ITEM_BY_NUMBER, escapeSql(_args.getString("Number"))));
            blacklistItem = new BlackListItemParser().parse((Cursor) getSQLClient().setRequest(selectBl).accessDatabase(getDatabaseInstance()));

            SqlRequest deleteBl = getRequests().get(4);
            // The delete targets the row by the Id read from the select, so the where clause
            // compares an unquoted integer rather than the number text.
            deleteBl.setWhereClause(SqlDefines.COLUMN_NAME_ID + "= " + blacklistItem.getId());
            getSQLClient().setRequest(deleteBl).accessDatabase(getDatabaseInstance());

            // Clears both the preference stored under the bare number and the silence-blocker
            // entry for that number.
            LogicManager.getInstance().getSharedPrefsUtils().deleteValue(blacklistItem.getPhoneNumber());
            NumbersPrefsUtils.removeSilenceBlockerFromPrefs(blacklistItem.getPhoneNumber());

        } else {
            SqlRequest selectBl = getRequests().get(2);
            selectBl.setSQL(String.format(SqlDefines.SQL_REQUEST_BLACKLIST_ITEM_BY_NUMBER, escapeSql(_args.getString("Number"))));
            // Unlike the branch above, a null cursor is tolerated here and leaves blacklistItem as
            // the fresh item created at the start, so the next check decides from that item's
            // fields.
            Object selectBlRes = getSQLClient().setRequest(selectBl).accessDatabase(getDatabaseInstance());

            if (selectBlRes != null) {
                blacklistItem = new BlackListItemParser().parse((Cursor) selectBlRes);
            }

            //no usable blacklist entry, build one from the group string or the number
            if (blacklistItem.getPhoneNumber() == null || blacklistItem.getNumberType() == BlWlItem.TYPE_GROUP) {
                // A missing "Number" key has already thrown at the exists query above.
                number = _args.getString("Number");

                if (number.contains("Group")) {
                    isFromGroup = true;

                    // Example: "5551234 Group" splits to "5551234", and isFromGroup later keeps
                    // the group's own blacklist row from being deleted.
                    number = number.split(" ")[0];

                    // A known contact gets its contact name and the contact type. An unknown number
                    // gets the not-available string and the number type.
                    if (AppUtils.getContactId(number, PopNBlockApplication._context) != Defines.CR_NO_CONTACT_FOR_NUMBER) {
                        name = AppUtils.getContactName(number, PopNBlockApplication._context);
                        blacklistItem.setName(name);
                        blacklistItem.setPhoneNumber(number);
                        blacklistItem.setNumberType(BlWlItem.TYPE_CONTACT);
                    } else {
                        name = PopNBlockApplication._context.getString(R.string.name_not_available);
                        blacklistItem.setName(name);
                        blacklistItem.setPhoneNumber(number);
                        blacklistItem.setNumberType(BlWlItem.TYPE_NUMBER);
                    }
                } else if (blacklistItem.getPhoneNumber() == null) {
                    // No longer on the blacklist: the number itself is whitelisted.
                    blacklistItem.setName(PopNBlockApplication._context.getString(R.string.name_not_available));
                    blacklistItem.setPhoneNumber(number);
                }
            }

            // The number type is stored as its string form, e.g. a type value of 2 is written as
            // "2".
            SqlRequest insertWl = getRequests().get(3);
            insertWl.addValue(SqlDefines.COLUMN_NAME_NUMBER, blacklistItem.getPhoneNumber());
            insertWl.addValue(SqlDefines.COLUMN_NAME_NAME, blacklistItem.getName());
            insertWl.addValue(SqlDefines.COLUMN_NAME_NUMBER_TYPE, String.valueOf(blacklistItem.getNumberType()));
            getSQLClient().setRequest(insertWl).accessDatabase(getDatabaseInstance());

            // The key joins the WL_ prefix and the number, e.g. WL_5551234 is set to true.
            LogicManager.getInstance().getSharedPrefsUtils().setBoolean(Defines.WHITELIST_PREFIX + blacklistItem.getPhoneNumber(), true);

            // The blacklist row and its preferences are removed only for a non-empty number that
            // did not come from a group string.
            if ((blacklistItem.getPhoneNumber() != null) && (!blacklistItem.getPhoneNumber().isEmpty())) {
                if (!isFromGroup) {

                    SqlRequest deleteBl = getRequests().get(4);
                    deleteBl.setWhereClause(SqlDefines.COLUMN_NAME_ID + "= " + blacklistItem.getId());
                    getSQLClient().setRequest(deleteBl).accessDatabase(getDatabaseInstance());

                    LogicManager.getInstance().getSharedPrefsUtils().deleteValue(blacklistItem.getPhoneNumber());
                    NumbersPrefsUtils.removeSilenceBlockerFromPrefs(blacklistItem.getPhoneNumber());
                }
            }
        }

        // The result is the fixed constant TEMP_RESULT on every path, so callers learn nothing
        // here about which branch ran.
        setResult(SqlDefines.TEMP_RESULT);
    }

    //doubles single quotes so the value stays inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Null passes through unchanged; e.g. O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }
}
