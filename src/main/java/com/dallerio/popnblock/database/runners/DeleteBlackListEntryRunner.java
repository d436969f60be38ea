/*
 * Runs request 1, the black-list delete, and reports the phone number given at construction so the
 * caller can tell which entry was removed.
 */
package com.dallerio.popnblock.database.runners;

import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class DeleteBlackListEntryRunner extends SqlRunner {

    String _phoneNumber;

    public DeleteBlackListEntryRunner(String phoneNumber){
        _phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        SqlRequest deleteFromBL = getRequests().get(1);
        getSQLClient().setRequest(deleteFromBL).accessDatabase(getDatabaseInstance());

        setResult(_phoneNumber);
    }
}
