package com.dallerio.popnblock.database.parsers;

import android.database.Cursor;

import com.dallerio.sqlwrapper.helpers.AbstractDataParser;

/**
 * The int in the first column of the first row, as returned by SELECT COUNT(*); no rows or an
 * error gives 0.
 */
public class DefaultIntParser extends AbstractDataParser<Cursor, Integer> {

    /**
     * Gives 0 for a null cursor, an empty cursor, or any exception during the read.
     */
    @Override
    public Integer parse(Cursor cursor)
    {
        int result = 0;
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();

                // Only column 0 of the first row is read. Any other rows are ignored.
                result = cursor.getInt(0);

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
