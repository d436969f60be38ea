/*
 * Inserts one black-list entry through request 1. The Name comes from the device contacts when the
 * number belongs to a contact, and from the "Name" argument otherwise. It reports the number with
 * all non-digits removed.
 */
package com.dallerio.popnblock.database.runners;

import android.os.Bundle;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

public class InsertBlackListEntryRunner extends SqlRunner {

    public InsertBlackListEntryRunner(Bundle args){
        _args = args;
    }

    Bundle _args;

    @Override
    public void run() {
        String name = PopNBlockApplication._context.getString(R.string.name_not_available);
        // The number is read from the "Number" bundle key; the lookup returns
        // CR_NO_CONTACT_FOR_NUMBER when no contact has it.
        long contactId = AppUtils.getContactId(_args.getString("Number"), PopNBlockApplication._context);

        SqlRequest insertToBL = getRequests().get(1);

        if(contactId != Defines.CR_NO_CONTACT_FOR_NUMBER){
            name = AppUtils.getContactName(_args.getString("Number"), PopNBlockApplication._context);
        }else{
            name = _args.getString("Name");
        }

        // Only Name is added here, so any other column values come with request 1 as supplied.
        insertToBL.addValue("Name", name);
        getSQLClient().setRequest(insertToBL).accessDatabase(getDatabaseInstance());
        // The result is digits-only; for example, "+1 (555) 010" becomes "1555010".
        setResult(AppUtils.removeAllNonNumericChars(_args.getString("Number")));
    }
}
