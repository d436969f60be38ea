/*
 * Executes the update already prepared in request slot 1, ignores its outcome and always sets the
 * constant TEMP_RESULT as the result.
 */
package com.dallerio.popnblock.database.runners;

import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class UpdateBlackListEntryRunner extends SqlRunner {

    @Override
    public void run() {

        SqlRequest update = getRequests().get(1);
        getSQLClient().setRequest(update).accessDatabase(getDatabaseInstance());

        setResult(SqlDefines.TEMP_RESULT);
    }
}
