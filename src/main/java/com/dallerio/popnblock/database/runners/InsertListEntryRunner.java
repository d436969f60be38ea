/*
 * Inserts a number into the black or white list named by request 1's table. Before inserting, it
 * checks with an EXISTS query whether the number is already in the other list. If it is, the
 * insert is skipped and RECORD_EXISTS is reported; otherwise the number is reported once the
 * insert returns a non-null value. For black-list inserts, a device contact name replaces the
 * supplied name.
 */
package com.dallerio.popnblock.database.runners;

import android.database.Cursor;
import android.os.Bundle;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.database.parsers.RecordExistsParser;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class InsertListEntryRunner extends SqlRunner {

    Bundle _args;

    public InsertListEntryRunner(Bundle args){
        _args = args;
    }

    @Override
    public void run() {
        SqlRequest insertRequest = getRequests().get(1);
        if(insertRequest.getTableName().equals("BlackListTable")){
            String name = _args.getString("Name");
            if(AppUtils.getContactId(_args.getString("Number"), PopNBlockApplication._context) != Defines.CR_NO_CONTACT_FOR_NUMBER){
                name = AppUtils.getContactName(_args.getString("Number"), PopNBlockApplication._context);
            }
            // put replaces any Name already on the request, so the contact name wins over the
            // "Name" argument.
            insertRequest.getValues().put("Name", name);
        }

        if(insertRequest.getTableName().equals("BlackListTable")){
            // The check is a separate raw query, so request 1 keeps its insert values for the step
            // below.
            SqlRequest checkWlRecord = new SqlRequest("WhiteListTable", false, SqlRequest.QUERY_RAW);
            // Single quotes in the number are doubled so it stays inside the SQL literal.
            checkWlRecord.setSQL(String.format("SELECT EXISTS (SELECT * FROM WhitelistTable WHERE Number = '%s')", String.valueOf(_args.getString("Number")).replace("'", "''")));

            Object wlExistsRet = getSQLClient().setRequest(checkWlRecord).accessDatabase(getDatabaseInstance());
            if(wlExistsRet != null){
                boolean wlExists = new RecordExistsParser().parse((Cursor)wlExistsRet);
                if(wlExists){
                    // RECORD_EXISTS means the number is already in the other list and nothing was
                    // inserted.
                    setResult(SqlDefines.RECORD_EXISTS);
                }else{
                    Object insertRet = getSQLClient().setRequest(insertRequest).accessDatabase(getDatabaseInstance());
                    // When the insert returns null, no result is set.
                    if(insertRet != null){
                        setResult(_args.getString("Number"));
                    }
                }
            }
        }else if(insertRequest.getTableName().equals("WhiteListTable")){
            // White-list inserts are checked against the black list in the same way; the name is
            // kept as supplied, with no contact lookup.
            SqlRequest checkBlRecord = new SqlRequest("BlackListTable", false, SqlRequest.QUERY_RAW);
            checkBlRecord.setSQL(String.format("SELECT EXISTS (SELECT * FROM BlacklistTable WHERE Number = '%s')", String.valueOf(_args.getString("Number")).replace("'", "''")));

            Object blExistsRet = getSQLClient().setRequest(checkBlRecord).accessDatabase(getDatabaseInstance());
            if(blExistsRet != null){
                boolean blExists = new RecordExistsParser().parse((Cursor)blExistsRet );
                if(blExists){
                    setResult(SqlDefines.RECORD_EXISTS);
                }else{
                    // The insert runs only when the black list does not already hold the number.
                    Object insertRet = getSQLClient().setRequest(insertRequest).accessDatabase(getDatabaseInstance());
                    if(insertRet != null){
                        setResult(_args.getString("Number"));
                    }
                }
            }
        }
    }
}
