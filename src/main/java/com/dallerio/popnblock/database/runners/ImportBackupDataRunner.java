/*
 * Restores a backup into the black and white list tables. Each item is written through request 1
 * for black entries or request 2 for white entries, and its number is then marked in shared
 * preferences. The marks are checked before writing, so an item whose number is already marked is
 * skipped. Black entries go in first, then white entries.
 */
package com.dallerio.popnblock.database.runners;

import com.google.common.base.MoreObjects;
import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.items.DataBudle;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;
import com.dallerio.sqlwrapper.helpers.SqlRequest;
import com.dallerio.sqlwrapper.helpers.SqlRunner;

/**
 * Restores black and white list backups, skipping numbers already marked in shared preferences,
 * and always reports TEMP_RESULT.
 */
public class ImportBackupDataRunner extends SqlRunner {

    private DataBudle _data;

    public ImportBackupDataRunner(DataBudle data){
        _data = data;
    }

    @Override
    public void run() {

        // An empty black-list backup skips straight to the white-list pass.
        if(!_data.getBlBackup().isEmpty()){
            for(BlWlItem bl :_data.getBlBackup()){
                // Marks are the keys call handling reads: the digits-only number, "SR_" before it
                // for silence blockers, the group strings for groups and "WL_" for the white list.
                String number = AppUtils.removeAllNonNumericChars(bl.getPhoneNumber());
                boolean isGroup = bl.getNumberType() == BlWlItem.TYPE_GROUP;
                boolean isSilence = bl.getBlockType() == BlWlItem.SINLENCE_RINGER;
                // Group items are checked only against the group marks, and single numbers only
                // against the blocker marks. For example, a single number already marked as a
                // silence blocker is not inserted again.
                Boolean inBlackList = isGroup ? NumbersPrefsUtils.isAnHangUpGroup(number) || NumbersPrefsUtils.isASilenceGroup(number)
                        : NumbersPrefsUtils.isAHangUpBlocker(number) || NumbersPrefsUtils.isASilenceBlocker(number);
                if(!inBlackList){
                    SqlRequest putBlData = getRequests().get(1);
                    // The same request object is reused for every item, so its values are cleared
                    // first; without this, values from the previous item would remain.
                    putBlData.clearValues();
                    // A missing name falls back to the "not available" string; the number is stored
                    // digits-only, as call handling looks rows up.
                    putBlData.addValue("Name", MoreObjects.firstNonNull(bl.getName(), PopNBlockApplication._context.getString(R.string.name_not_available)));
                    putBlData.addValue("Number", number);
                    putBlData.addValue("Count", String.valueOf(bl.getCount()));
                    putBlData.addValue("NumberType", String.valueOf(bl.getNumberType()));
                    putBlData.addValue("BlockType", String.valueOf(bl.getBlockType()));
                    getSQLClient().setRequest(putBlData).accessDatabase(getDatabaseInstance());
                    // The mark matches what was inserted. A silence group goes to the silenced
                    // group string, a hang-up group to the hang-up group string, and a single
                    // number to the silence or hang-up blocker marks.
                    if (isGroup && isSilence) {
                        NumbersPrefsUtils.addToSilencedGroupString(number);
                    } else if (isGroup) {
                        NumbersPrefsUtils.addToHangUpGroupString(number);
                    } else if (isSilence) {
                        NumbersPrefsUtils.addSilenceBlockerToPrefs(number);
                    } else {
                        NumbersPrefsUtils.addHangUpBlockerToPrefs(number);
                    }
                }
            }
        }

        if(!_data.getWlBackup().isEmpty()){
            for(BlWlItem wl :_data.getWlBackup()) {
                // The white-list check reads the WL_ mark for the digits-only number; a number
                // already marked is not inserted again.
                Boolean inWhiteList = LogicManager.getInstance().getSharedPrefsUtils().getBoolean("WL_" + AppUtils.removeAllNonNumericChars(wl.getPhoneNumber()));
                if (!inWhiteList) {
                    SqlRequest putWlData = getRequests().get(2);
                    // The request is reused across white-list items, so old values are cleared
                    // before each insert.
                    putWlData.clearValues();
                    putWlData.addValue("Name", MoreObjects.firstNonNull(wl.getName(), PopNBlockApplication._context.getString(R.string.name_not_available)));
                    putWlData.addValue("Number", AppUtils.removeAllNonNumericChars(wl.getPhoneNumber()));
                    putWlData.addValue("Count", String.valueOf(wl.getCount()));
                    putWlData.addValue("NumberType", String.valueOf(wl.getNumberType()));
                    getSQLClient().setRequest(putWlData).accessDatabase(getDatabaseInstance());
                    // The number is marked only after its insert has been issued, so later
                    // duplicates in the same backup are skipped by the check above.
                    NumbersPrefsUtils.addDodgerToPrefs(AppUtils.removeAllNonNumericChars(wl.getPhoneNumber()));
                }
            }
        }

        setResult(SqlDefines.TEMP_RESULT);
    }
}
