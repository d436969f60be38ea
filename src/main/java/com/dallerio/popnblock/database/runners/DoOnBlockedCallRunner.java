/*
 * Records one blocked call. It looks up the black-list row for the number, or for its group when
 * the call matched a group, then raises that row's Count by one. When log saving is enabled it
 * also writes a log entry. Requests 1, 2 and 3 must be present: 1 is the lookup, 2 is the count
 * update and 3 is the log insert. The result pairs the caller's number with the name used in the
 * log.
 */
package com.dallerio.popnblock.database.runners;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.database.parsers.BlackListItemParser;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

import java.util.Calendar;

public class DoOnBlockedCallRunner extends SqlRunner {

    private Bundle _args;

    public DoOnBlockedCallRunner(Bundle args){
        _args = args;
    }

    @Override
    public void run() {
        BlWlItem item = new BlWlItem();
        // Bundle keys read here are "Number", "is_group_key" and "is_silenced_key"; a missing
        // boolean key reads as false.
        String phoneNumber = _args.getString("Number");
        boolean isGroup = _args.getBoolean("is_group_key");
        boolean isSilenced = _args.getBoolean("is_silenced_key");
        String requestNumber = phoneNumber;
        String logNumber = phoneNumber;
        String logName = "";

        if (isGroup) {
            if (isSilenced) {
                // The stored silence-group string carries the silence prefix, which is cut off
                // here so the lookup matches the group's Number column.
                requestNumber = NumbersPrefsUtils.getFirstBelongingSilenceGroup(phoneNumber).substring(Defines.SILENCE_RINGER_PREFIX.length());
            } else{
                requestNumber = NumbersPrefsUtils.getFirstBelongingHangUpGroup(phoneNumber);
            }
        }

        SqlRequest getBLItem = getRequests().get(1);
        // Single quotes in the number are doubled so the value stays inside the SQL string
        // literal.
        getBLItem.setSQL(String.format("SELECT * FROM BlackListTable WHERE Number = '%s'", String.valueOf(requestNumber).replace("'", "''")));
        Object infoRet = getSQLClient().setRequest(getBLItem).accessDatabase(getDatabaseInstance());
        if(infoRet != null){
            item = new BlackListItemParser().parse((Cursor)infoRet);
        }

        if(item != null){
            // Log under the caller's contact name when known, not the group name
            isGroup = false;
            if(isGroup){
                logName = item.getName();
            }else{
                // A number found in the device contacts is logged under the contact's name;
                // otherwise the name stored in the black-list row is used.
                if(AppUtils.getContactId(phoneNumber, PopNBlockApplication._context) != Defines.CR_NO_CONTACT_FOR_NUMBER){
                    logName = AppUtils.getContactName(phoneNumber, PopNBlockApplication._context);
                }else{
                    logName = item.getName();
                }
            }

            int blockCount = item.getCount();
            // The stored Count is raised by one; for example, a row with Count 4 is written back
            // with Count 5.
            blockCount++;

            SqlRequest setCount = getRequests().get(2);
            // The update query type turns request 2 into an update of Count for this row's Id.
            setCount.setQueryType(SqlRequest.QUERY_UPDATE);
            setCount.addValue("Count",String.valueOf(blockCount));
            // The update targets the row's Id, not its number, so only the row found by the lookup
            // changes.
            setCount.setWhereClause("Id = " + item.getId());

            getSQLClient().setRequest(setCount).accessDatabase(getDatabaseInstance());

            if(LogicManager.getInstance().getSharedPrefsUtils().isLogSavingEnabled()){
                saveToLog(logName, logNumber);
            }
        }

        // The result is set on every path, with an empty name if nothing was logged.
        setResult(new Pair<String, String>(phoneNumber, logName));
    }

    /**
     * Inserts one log row through request 3 with the given name and number, and the current time
     * in milliseconds as the Date.
     */
    private void saveToLog(String name, String number) {
        Calendar cal = Calendar.getInstance();

        SqlRequest saveToLog = getRequests().get(3);
        saveToLog.addValue("Name", name);
        saveToLog.addValue("Number", number);
        saveToLog.addValue("Date", String.valueOf(cal.getTimeInMillis()));

        getSQLClient().setRequest(saveToLog).accessDatabase(getDatabaseInstance());
    }
}
