/*
 * Turns the single 0/1 result of a query such as SELECT EXISTS(...) into a Boolean. It gives false
 * for a null or empty cursor, any other value, or an error.
 */
package com.dallerio.popnblock.database.parsers;

import android.database.Cursor;

import com.dallerio.sqlwrapper.helpers.AbstractDataParser;

public class RecordExistsParser extends AbstractDataParser<Cursor, Boolean> {

    @Override
    public Boolean parse(Cursor cursor)
    {
        Boolean result = false;
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();

                int res = cursor.getInt(0) != -1 ? cursor.getInt(0) : -1;

                // Only exactly 1 counts as present; for example, a first column of 0 or 2 leaves
                // the result false.
                if(res == 1){
                    result = true;
                }

                cursor.close();
            }
        }catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }

        return result;
    }
}
