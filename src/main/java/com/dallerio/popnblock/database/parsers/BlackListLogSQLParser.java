/*
 * Reads every row of a block-log query into a list of CallLogItem. Columns are read by position: 0
 * name, 1 number, 2 date as a long. A null or empty cursor gives an empty list, and an exception
 * gives the rows read so far.
 */
package com.dallerio.popnblock.database.parsers;

import android.database.Cursor;

import com.dallerio.popnblock.ui.items.CallLogItem;
import com.dallerio.sqlwrapper.helpers.AbstractDataParser;

import java.util.ArrayList;

public class BlackListLogSQLParser extends AbstractDataParser<Cursor, ArrayList<CallLogItem>> {

    @Override
    public ArrayList<CallLogItem> parse(Cursor cursor)
    {
        ArrayList<CallLogItem> items = new ArrayList<CallLogItem>();
        try{
            if(cursor != null && cursor.getCount() != 0){
                // The count check above guarantees a first row, so the do-while can read before it
                // advances.
                cursor.moveToFirst();
                do{
                    CallLogItem item = new CallLogItem();

                    item.setName(cursor.getString(0) != null ? cursor.getString(0) : "");
                    item.setPhoneNumber(cursor.getString(1) != null ? cursor.getString(1) : "");
                    // The long date is kept as its decimal text; for example, 42 becomes "42".
                    item.setDate(String.valueOf(cursor.getLong(2) != -1 ? cursor.getLong(2) : -1));

                    items.add(item);

                }while(cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }catch(Exception e){
            if (cursor != null) {
                cursor.close();
            }
            e.printStackTrace();
        }
        return items;
    }
}
