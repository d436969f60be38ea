/*
 * Builds one BlWlItem from the first row of a white-list query. Columns are read by position: 0
 * Id, 1 Name, 2 Number, 3 Count, 4 number type, and the block type is not read. A null or empty
 * cursor, or an error, still returns a non-null default item, and the cursor is closed when it is
 * non-null.
 */
package com.dallerio.popnblock.database.parsers;

import android.database.Cursor;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.sqlwrapper.helpers.AbstractDataParser;

public class WhiteListItemParser extends AbstractDataParser<Cursor, BlWlItem> {

    @Override
    public BlWlItem parse(Cursor cursor)
    {
        BlWlItem item = new BlWlItem();
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();

                item.setId(cursor.getInt(0) != -1 ? cursor.getInt(0) : -1);
                item.setName(cursor.getString(1) != null ? cursor.getString(1) : "");
                // Null text columns become empty strings, so the number passed to the contact
                // lookup below comes from the column or is "".
                item.setPhoneNumber(cursor.getString(2) != null ? cursor.getString(2) : "");
                item.setCount(cursor.getInt(3) != -1 ? cursor.getInt(3) : -1);
                item.setNumberType(cursor.getInt(4) != -1 ? cursor.getInt(4) : -1);

                // Contact id is looked up only for TYPE_CONTACT.
                if(item.getNumberType() == BlWlItem.TYPE_CONTACT){
                    item.setContactId(AppUtils.getContactId(item.getPhoneNumber(), PopNBlockApplication._context));
                }

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            // The failure is printed only; the item is returned with the fields set before the
            // exception.
            e.printStackTrace();
        }

        return item;
    }
}
