/*
 * A test ContentProvider registered under both the contacts and the calls log authorities. Tests
 * call install, then chain contact and call to add rows, and query answers from those lists with
 * MatrixCursors. Calls log queries get every call; phone_lookup paths get the contacts whose
 * digits match; /data/phones gets every contact; other contacts paths get an empty cursor.
 * Projection, selection and sort order are ignored, so rows come back in the order they were
 * added.
 */
package com.dallerio.popnblock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts and calls log for a test, which Robolectric does not serve: the rows the
 * test adds, answered to the queries the app makes.
 */
public class DeviceContent extends ContentProvider {

    private final List<String[]> _contacts = new ArrayList<String[]>();
    private final List<String[]> _calls = new ArrayList<String[]>();

    public static DeviceContent install() {
        // setupContentProvider creates the provider and registers it for the contacts authority;
        // the same instance is then registered for the calls log.
        DeviceContent content = Robolectric.setupContentProvider(DeviceContent.class, ContactsContract.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, content);
        return content;
    }

    public DeviceContent contact(long id, String name, String number) {
        _contacts.add(new String[] {String.valueOf(id), name, number});
        return this;
    }

    public DeviceContent call(String name, String number, int type, long date) {
        // Duration is fixed at "30"; the field order must match the columns built in query.
        _calls.add(new String[] {name, number, "30", String.valueOf(type), String.valueOf(date)});
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            MatrixCursor cursor = new MatrixCursor(new String[] {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER,
                    CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.DATE});
            for (String[] call : _calls) {
                cursor.addRow(call);
            }
            return cursor;
        }
        String path = uri.getPath();
        if (path.startsWith("/phone_lookup")) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.Contacts._ID});
            // Both sides are reduced to digits, so a lookup of "+555-4321" matches a contact
            // stored as "555-4321".
            String wanted = uri.getLastPathSegment().replaceAll("[^0-9]", "");
            for (String[] contact : _contacts) {
                if (contact[2] != null && contact[2].replaceAll("[^0-9]", "").equals(wanted)) {
                    cursor.addRow(new Object[] {contact[1], contact[0]});
                }
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
        // Any contacts path other than phone_lookup and data/phones gets the phone columns with no
        // rows.
        if (path.startsWith("/data/phones")) {
            for (String[] contact : _contacts) {
                cursor.addRow(contact);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
