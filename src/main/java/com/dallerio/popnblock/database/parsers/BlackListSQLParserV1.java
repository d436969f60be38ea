/*
 * Reads every row of a black-list query into a list of BlackListItem with only id, name, number
 * and count. A null or empty cursor gives an empty list, and an exception keeps the items read so
 * far.
 */
package com.dallerio.popnblock.database.parsers;

import android.database.Cursor;

import com.dallerio.popnblock.ui.items.BlackListItem;
import com.dallerio.sqlwrapper.helpers.AbstractDataParser;

import java.util.ArrayList;

public class BlackListSQLParserV1 extends AbstractDataParser<Cursor, ArrayList<BlackListItem>> {

    @Override
    public ArrayList<BlackListItem> parse(Cursor cursor)
    {
        ArrayList<BlackListItem> items = new ArrayList<BlackListItem>();
        try{
            if(cursor != null && cursor.getCount() != 0){
                cursor.moveToFirst();
                do{
                    BlackListItem item = new BlackListItem();

                    item.setId(cursor.getInt(0) != -1 ? cursor.getInt(0) : -1);
                    item.setName(cursor.getString(1) != null ? cursor.getString(1) : "");
                    item.setPhoneNumber(cursor.getString(2) != null ? cursor.getString(2) : "");
                    // Count is read from column 4, and column 3 is skipped; a query feeding this
                    // parser must place the count at that position.
                    item.setCount(cursor.getInt(4) != -1 ? cursor.getInt(4) : -1);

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
