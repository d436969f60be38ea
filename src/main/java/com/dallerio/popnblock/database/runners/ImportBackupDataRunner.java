package com.dallerio.popnblock.database.runners;

import com.google.common.base.MoreObjects;
import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.DataBudle;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

/**
 * Restores black and white list backups, skipping numbers already marked in shared preferences,
 * and always reports 800.
 */
public class ImportBackupDataRunner extends SqlRunner {

    private DataBudle _data;

    public ImportBackupDataRunner(DataBudle data){
        _data = data;
    }

    @Override
    public void run() {

        if(!_data.getBlBackup().isEmpty()){
            for(BlWlItem bl :_data.getBlBackup()){
                // Black list marks are keyed by the digits-only number; white list marks use the
                // same key with a "WL_" prefix.
                Boolean inBlackList = LogicManager.getInstance().getSharedPrefsUtils().getBoolean(AppUtils.removeAllNonNumericChars(bl.getPhoneNumber()));
                if(!inBlackList){
                    SqlRequest putBlData = getRequests().get(1);
                    // The same request is reused per item, so values are cleared to keep one row's
                    // fields out of the next insert.
                    putBlData.clearValues();
                    // A missing name falls back to the "not available" string and a missing number
                    // to empty.
                    putBlData.addValue("Name", MoreObjects.firstNonNull(bl.getName(), PopNBlockApplication._context.getString(R.string.name_not_available)));
                    putBlData.addValue("Number", MoreObjects.firstNonNull(bl.getPhoneNumber(), ""));
                    putBlData.addValue("Count", String.valueOf(bl.getCount()));
                    putBlData.addValue("NumberType", String.valueOf(bl.getNumberType()));
                    putBlData.addValue("BlockType", String.valueOf(bl.getBlockType()));
                    getSQLClient().setRequest(putBlData).accessDatabase(getDatabaseInstance());
                    // The mark is stored under the raw number while the check reads the
                    // digits-only number, so a number with other characters is checked and marked
                    // under different keys.
                    LogicManager.getInstance().getSharedPrefsUtils().setBoolean(bl.getPhoneNumber(), true);
                }
            }
        }

        if(!_data.getWlBackup().isEmpty()){
            for(BlWlItem wl :_data.getWlBackup()) {
                Boolean inWhiteList = LogicManager.getInstance().getSharedPrefsUtils().getBoolean("WL_" + AppUtils.removeAllNonNumericChars(wl.getPhoneNumber()));
                if (!inWhiteList) {
                    SqlRequest putWlData = getRequests().get(2);
                    putWlData.clearValues();
                    putWlData.addValue("Name", MoreObjects.firstNonNull(wl.getName(), PopNBlockApplication._context.getString(R.string.name_not_available)));
                    putWlData.addValue("Number", MoreObjects.firstNonNull(wl.getPhoneNumber(), ""));
                    putWlData.addValue("Count", String.valueOf(wl.getCount()));
                    putWlData.addValue("NumberType", String.valueOf(wl.getNumberType()));
                    getSQLClient().setRequest(putWlData).accessDatabase(getDatabaseInstance());
                    LogicManager.getInstance().getSharedPrefsUtils().setBoolean("WL_" + wl.getPhoneNumber(), true);
                }
            }
        }

        setResult(800);
    }
}
