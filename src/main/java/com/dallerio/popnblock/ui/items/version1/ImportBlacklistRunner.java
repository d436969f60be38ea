/*
 * Runs as an SqlRunner job that reads a list of BlackListItem from its Bundle, skips numbers
 * already held as hang-up or silence blockers, and resolves each remaining number against the
 * contacts. It then writes one row per item and flags the stripped number in shared preferences.
 * Numbers that match a contact take the contact's current name and TYPE_CONTACT; all others keep
 * their stored name and TYPE_NUMBER. Every imported row gets the HANG_UP block type.
 */
package com.dallerio.popnblock.ui.items.version1;

import android.os.Bundle;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.BlackListItem;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

import java.util.ArrayList;

/**
 * Imports serialized blacklist entries into the database, writing through request 1, the only
 * request the runner holds.
 */
public class ImportBlacklistRunner extends SqlRunner {

    /**
     * Caller's arguments; run() expects the list under the key "blacklist_array_key".
     */
    Bundle _args;
    public ImportBlacklistRunner(Bundle args) {
        _args = args;
    }

    @Override
    public void run() {
        @SuppressWarnings("unchecked")
        ArrayList<BlackListItem> importedItems = (ArrayList<BlackListItem>)_args.get("blacklist_array_key");
        if(importedItems.isEmpty() == false){            
                for(BlackListItem item : importedItems){

                            // A number already on the blacklist is not added a second time.
                            String number = AppUtils.removeAllNonNumericChars(item.getPhoneNumber());
                            if (NumbersPrefsUtils.isAHangUpBlocker(number) || NumbersPrefsUtils.isASilenceBlocker(number)) {
                                continue;
                            }
                            String name;
                            // The contact lookup and name lookup use the number as stored on the
                            // item, while the row and the preference key use the stripped form.
                            long contactId = AppUtils.getContactId(item.getPhoneNumber(), PopNBlockApplication._context);
                            // One request object serves every item; each pass adds the current
                            // item's values to it before it is run.
                            SqlRequest sqlReq = getRequests().get(1);                            

                            // CR_NO_CONTACT_FOR_NUMBER means no contact matches the number, so the
                            // item's own name is kept and it is stored as a plain number.
                            if(contactId != Defines.CR_NO_CONTACT_FOR_NUMBER){
                                name = AppUtils.getContactName(item.getPhoneNumber(), PopNBlockApplication._context);
                                sqlReq.addValue("NumberType", String.valueOf(BlWlItem.TYPE_CONTACT));
                            }else{
                                name = item.getName();
                                sqlReq.addValue("NumberType", String.valueOf(BlWlItem.TYPE_NUMBER));
                            }

                            sqlReq.addValue("Name", name);
                            sqlReq.addValue("Number", number);
                            sqlReq.addValue("BlockType", String.valueOf(BlWlItem.HANG_UP));                                                

                            // Each item is written with its own database call, right after its
                            // values are added.
                            getSQLClient()
                            .setRequest(sqlReq)
                            .accessDatabase(getDatabaseInstance());

                            // The preference key is the same stripped number that went into the
                            // row's Number column.
                            LogicManager.getInstance().getSharedPrefsUtils().setBoolean(number, true);                                                    

                }

        }        
        // TEMP_RESULT is set even when the list was empty.
        setResult(SqlDefines.TEMP_RESULT);
    }
    
}
