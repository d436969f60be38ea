/*
 * Reads every row of a black-list query into a list of BlWlItem. Columns are: 0 Id, 1 Name, 2
 * Number, 3 Count, 4 number type, 5 block type. Contact rows also get a contact id from the device
 * contacts. A null or empty cursor gives an empty list, and a failure keeps the items already
 * added.
 */
package com.dallerio.popnblock.database.parsers;

import android.database.Cursor;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.sqlwrapper.helpers.AbstractDataParser;

import java.util.ArrayList;

public class BlackListSQLParser extends AbstractDataParser<Cursor, ArrayList<BlWlItem>> {

    @Override
    public ArrayList<BlWlItem> parse(Cursor cursor)
    {
        ArrayList<BlWlItem> result = new ArrayList<BlWlItem>();
        try{
            if(cursor != null && cursor.getCount() != 0){
                // With a non-zero count there is a first row, so the do-while body runs at least
                // once.
                cursor.moveToFirst();
                do{
                    BlWlItem item = new BlWlItem();

                    item.setId(cursor.getInt(0) != -1 ? cursor.getInt(0) : -1);
                    item.setName(cursor.getString(1) != null ? cursor.getString(1) : "");
                    // Null Name or Number columns become empty strings, so the contact lookup
                    // below never receives a null number from this path.
                    item.setPhoneNumber(cursor.getString(2) != null ? cursor.getString(2) : "");
                    item.setCount(cursor.getInt(3) != -1 ? cursor.getInt(3) : -1);
                    item.setNumberType(cursor.getInt(4) != -1 ? cursor.getInt(4) : -1);
                    item.setBlockType(cursor.getInt(5) != -1 ? cursor.getInt(5) : -1);

                    // TYPE_CONTACT triggers a contact lookup per row, so large lists cost one
                    // lookup each.
                    if(item.getNumberType() == BlWlItem.TYPE_CONTACT){
                        item.setContactId(AppUtils.getContactId(item.getPhoneNumber(), PopNBlockApplication._context));
                    }

                    // An item is added only after all its columns, and its contact id if any, have
                    // been set.
                    result.add(item);

                }while(cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }catch(Exception e){
            if (cursor != null) {
                cursor.close();
            }
            // The exception is printed and swallowed, so a partial list comes back with no sign of
            // the failure.
            e.printStackTrace();
        }
        return result;
    }
}
