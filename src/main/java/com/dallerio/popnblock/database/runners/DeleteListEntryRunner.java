/*
 * Runs request 1, the list delete, and then reports the phone number given at construction, so the
 * caller knows which entry the result belongs to.
 */
package com.dallerio.popnblock.database.runners;

import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class DeleteListEntryRunner extends SqlRunner {

    String _phoneNumber;

    public DeleteListEntryRunner(String phoneNumber){
        _phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        SqlRequest deleteFromList = getRequests().get(1);
        getSQLClient().setRequest(deleteFromList).accessDatabase(getDatabaseInstance());

        setResult(_phoneNumber);
    }
}
