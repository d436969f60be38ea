/*
 * Static helpers for a call-blocking app, grouped around a few tasks. Some control calls: they end
 * the current call through the telephony manager's hidden interface, or silence the ringer and
 * later restore it from a mode saved in shared preferences. Others read contacts and the call log
 * from the content providers; the two list loaders run on new threads and report through
 * SqlHandler callbacks on those threads. The rest round bitmaps, convert dp, restyle views, and
 * search or rebuild string arrays. The call helpers use the application context held in
 * PopNBlockApplication and the preferences owned by the LogicManager singleton.
 */
package com.dallerio.popnblock.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.google.common.base.CharMatcher;
import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.items.BaseItem;
import com.dallerio.popnblock.ui.items.CallLogItem;
import com.dallerio.sqlwrapper.utils.SqlHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AppUtils {

	/**
	 * Logs at info level only while the application reports debug mode.
	 */
	public static void debugLog(String tag, String msg) {
		if (PopNBlockApplication.isDebug()) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Looks up getITelephony as declared on the telephony manager's runtime class, makes it
	 * accessible and invokes it, then ends the call on the returned interface. Any failure of the
	 * lookup or the call reaches the caller as an exception.
	 */
	public static void endCurrentCall() throws Exception {
		TelephonyManager telephony = (TelephonyManager) PopNBlockApplication._context.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> c = Class.forName(telephony.getClass().getName());
		Method m = c.getDeclaredMethod("getITelephony");
		m.setAccessible(true);
		ITelephony telephonyService = (ITelephony) m.invoke(telephony);
		telephonyService.endCall();
	}
	
	/**
	 * Saves the mode in effect before silencing so that resetRingerToDefaultValue() can restore
	 * it; a second call before that reset would store the silent mode itself.
	 */
	public static void silenceRinger() {
		AudioManager audiomanage = (AudioManager) PopNBlockApplication._context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audiomanage.getRingerMode();
		audiomanage.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		LogicManager.getInstance().getSharedPrefsUtils().setRingerMode(ringerMode);
	}
	
	public static void resetRingerToDefaultValue() {
		AudioManager audiomanage = (AudioManager) PopNBlockApplication._context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = LogicManager.getInstance().getSharedPrefsUtils().getRingerMode();
		// A stored value of 100 means there is no saved mode, so the ringer is left alone. The
		// saved mode is used once, so a later call that was not silenced leaves the ringer alone.
		if (ringerMode != 100) {
			audiomanage.setRingerMode(ringerMode);
			LogicManager.getInstance().getSharedPrefsUtils().setRingerMode(100);
		}
	}
	
	/**
	 * Keeps only the characters 0 to 9, so "+1 (555) 010-9999" becomes "15550109999"; the plus
	 * sign is dropped.
	 */
	public static String removeAllNonNumericChars(String phoneNumber) {
		return CharMatcher.inRange('0', '9').retainFrom(phoneNumber);
	}
	
	/**
	 * Uses the PhoneLookup filter URI and takes the first matching row. It returns
	 * CR_NO_CONTACT_FOR_NUMBER when there is no match, the cursor is null, or anything throws,
	 * since the catch is empty.
	 */
	public static long getContactId(String phoneNumber, Context context) {
		long contactId = Defines.CR_NO_CONTACT_FOR_NUMBER;
	    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	    String[] mPhoneNumberProjection = { 
	    		 ContactsContract.PhoneLookup.DISPLAY_NAME, 
	    		 ContactsContract.Contacts._ID };
	    Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
	    try {
	        if (cur != null && cur.moveToFirst()) {
	        	int idIdx = cur.getColumnIndex(ContactsContract.Contacts._ID);
	            // The id is read as a string and parsed; a parse failure ends in the empty catch
	            // and leaves the default.
	            contactId = Long.valueOf(cur.getString(idIdx));
	            Log.i("CR","Contact id:"+contactId);
	        }
	    } catch (Exception e) {
	    }
	    finally {
	        if (cur != null) {
	            cur.close();
	        }
	    }
	    return contactId;
	}
	
	/**
	 * Same lookup as getContactId(); the result is "" when nothing matches or anything fails, and
	 * it can be null if the matched row has no display name.
	 */
	public static String getContactName(String phoneNumber, Context context) {
		String contactName = "";
	    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	    String[] mPhoneNumberProjection = { 
	    		 ContactsContract.PhoneLookup.DISPLAY_NAME, 
	    		 ContactsContract.Contacts._ID };
	    Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
	    try {
	        if (cur != null && cur.moveToFirst()) {
	        	int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
	            contactName = cur.getString(nameIdx);
	            Log.i("CR","Contact name:"+contactName);
	        }
	    } catch (Exception e) {
	    }
	    finally {
	        if (cur != null) {
	            cur.close();
	        }
	    }
	    return contactName;
	}

	/**
	 * Checks for a Photo-type data row of the contact. It returns null when there is none or the
	 * cursor is null; otherwise it builds the contact's photo directory URI from the id rather
	 * than from that row.
	 */
	public static Uri getContactImageUri(long contactId, Context context) {
		Uri pURI = null;
		Cursor cur = null;
		try {
			String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId + " AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

			cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
			if (cur != null) {
				if (!cur.moveToFirst()) {

					// The finally block still closes the cursor on this early return.
					return null; // no photo
				}
			} else {

				return null; // error in cursor process
			}

			Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

			pURI = Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return pURI;
	}

	/**
	 * Runs on a new thread, so the handler is called on that thread and not on the UI thread.
	 * Reads the 100 newest calls. CR_GET_CALL_LOGS identifies this request to the handler.
	 */
	public static void getCallLog(final SqlHandler handler, final ContentResolver cr) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The row limit is passed inside the sort-order argument, because this query call
				// has no separate limit parameter.
				String strOrder = CallLog.Calls.DATE + " DESC" + " LIMIT 100";
				Cursor callLogCursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, strOrder);

				// An empty result is reported as an error rather than as an empty list.
				if (callLogCursor != null && callLogCursor.getCount() != 0) {
					ArrayList<CallLogItem> callLogList = new ArrayList<CallLogItem>();
					callLogCursor.moveToFirst();

					do {
						CallLogItem item = new CallLogItem();

						item.setName(callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
						item.setPhoneNumber((callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER))));
						item.setDuration((callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.DURATION))));
						item.setType(Integer.parseInt(callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.TYPE))));
						item.setDate(callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.DATE)));

						// Null values pass this test because "".equals(null) is false; for
						// example, a row with a null cached name and a number of "" is still kept.
						if (!"".equals(item.getName()) || !"".equals(item.getPhoneNumber())) {
							callLogList.add(item);
						}

					} while (callLogCursor.moveToNext());

					// The cursor is closed after the handler returns; an empty one is closed below.
					handler.onSqlDataDone(callLogList, Defines.CR_GET_CALL_LOGS);
					callLogCursor.close();
				} else {
					if (callLogCursor != null) callLogCursor.close();
					handler.onSqlDataError(Defines.CR_GET_CALL_LOGS);
				}
			}
		});

		thread.start();
	}
	
	/**
	 * Runs on a new thread. Results are keyed by the digits-only number, so rows with the same
	 * digits keep the last item in the first row's position. CR_GET_CONTACTS identifies this
	 * request to the handler.
	 */
	public static void getContactsList(final SqlHandler handler, final ContentResolver cr) {
		// Rows come sorted by display name with localized collation; a contact with several
		// numbers gives one row per number.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String SORT_ORDER = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
				Cursor contactListCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, SORT_ORDER);

				if (contactListCursor != null && contactListCursor.getCount() != 0) {
					LinkedHashMap<String, BaseItem> contactsList = new LinkedHashMap<String, BaseItem>();

					// The cursor starts before the first row, so moveToNext() alone visits every
					// row.
					while (contactListCursor.moveToNext()) {
						BaseItem item = new BaseItem();

						// get contact id
						int contactId = contactListCursor.getInt(contactListCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
						item.setId(contactId);

						// get contact name
						String name = contactListCursor.getString(contactListCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						item.setName(name);

						// get contact phone number
						String phoneNumber = contactListCursor.getString(contactListCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						item.setPhoneNumber(phoneNumber);

						// get contact image
						Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
						// The image URI is the contact's own URI, not its photo subpath.
						item.setImgUri(contactUri);

						// A row with no number can't be blocked and is left out.
						if (phoneNumber != null && (!"".equals(item.getName()) || !"".equals(item.getPhoneNumber()))) {
							contactsList.put(AppUtils.removeAllNonNumericChars(phoneNumber), item);
						}
					}

					// The handler gets the map on this worker thread, with keys in the order in
					// which they were first inserted.
					handler.onSqlDataDone(contactsList, Defines.CR_GET_CONTACTS);
					contactListCursor.close();
				} else {
					if (contactListCursor != null) contactListCursor.close();
					handler.onSqlDataError(Defines.CR_GET_CONTACTS);
				}
			}

		});

		thread.start();
	}

	// scale image and round it
	public static Bitmap getSacledRoundedBitmap(Bitmap bitmap, int width, int height) {

		Bitmap output = bitmap;
		if (bitmap != null) {

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, width, height);
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			// Clears the new bitmap to fully transparent so that the area outside the mask stays
			// transparent.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, width / 2, height / 2, paint);

			// SRC_IN keeps the scaled bitmap only where the mask is drawn, so the mask's grey
			// colour never shows; only its alpha matters.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(scaledBitmap, rect, rect, paint);
		}
		return output;
	}

	public static int dipToPixels(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The cast truncates: 10 dp at density 1.5 gives 15 px, and 1.3 dp gives 1.95, which
		// becomes 1.
		return (int) (dipValue * scale);
	}

	public static boolean isApi14OrAbove() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Attaches the semi_transperent animation and starts it now; it only stops clicks and does not
	 * call setEnabled().
	 */
	public static void setViewDisabled(Context context, View view) {
		// disable button
		Animation semiTransAnim = AnimationUtils.loadAnimation(context, R.anim.semi_transperent);
		view.setAnimation(semiTransAnim);
		view.setClickable(false);
		semiTransAnim.startNow();
	}
	
	public static void setViewsDisabled(Context context, View... views) {
		// disable button
		Animation semiTransAnim = AnimationUtils.loadAnimation(context, R.anim.semi_transperent);
		// All views share one Animation instance, which is started once so that they run in step.
		for (View view : views) {
			view.setAnimation(semiTransAnim);
			view.setClickable(false);
		}
		semiTransAnim.startNow();
	}
	
	public static void setFont(View parentView, int textViewId, Typeface font) {
		// The id must exist under parentView; otherwise tv is null and the next line throws.
		TextView tv = (TextView) parentView.findViewById(textViewId);
		tv.setTypeface(font);
	}

	public static void setFontAndUperCase(View parentView, int textViewId, Typeface font) {
		TextView tv = (TextView) parentView.findViewById(textViewId);
		tv.setTypeface(font);
		// Uses the default locale, and toString() drops any styling spans from the text.
		tv.setText(tv.getText().toString().toUpperCase());
	}
	
	public static void setFontAndUperCase(TextView tv, Typeface font) {
		tv.setTypeface(font);
		tv.setText(tv.getText().toString().toUpperCase());
	}
	
	/**
	 * Skips null and empty entries and returns false for an empty array; stringToSearch must not
	 * be null once a non-empty entry is reached.
	 */
	public static boolean isExistInArray(String stringToSearch, String[] array) {
		boolean retVal = false;
		for (String currentGroup : array) {
			if ((!TextUtils.isEmpty(currentGroup)) && (stringToSearch.equals(currentGroup))) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	
	public static boolean isStartWithAnItemInArray(String stringToSearch, String[] prefixArray) {
		boolean retVal = false;
		for (String prefix : prefixArray) {
			// Empty prefixes are skipped because startsWith("") would match every number.
			if ((!TextUtils.isEmpty(prefix)) && (stringToSearch.startsWith(prefix))) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * Every kept entry is followed by the separator, including the last: {"a","b","c"} without "b"
	 * joined by "," gives "a,c,". Empty entries are dropped, and an empty array gives "".
	 */
	public static String removeAndCreatStringFromArray(String itemToRemove, String[] array, String seperator) {
		StringBuilder newGroupString = new StringBuilder();
		for (String groupNumber : array) {
			if ((!TextUtils.isEmpty(groupNumber)) && (!groupNumber.equals(itemToRemove))) {
				newGroupString.append(groupNumber).append(seperator);
			}
		}
		return newGroupString.toString();
	}
	
	/**
	 * Returns the first match in array order, not the longest: with {"05","054"} the number
	 * "0541234" gives "05". It returns null if nothing matches.
	 */
	public static String getFirstMatchingPrefixInArray(String phoneNumber, String[] prefixesArray) {
		String retGroup = null;
		for (String currentGroup : prefixesArray) {
			if ((!TextUtils.isEmpty(currentGroup)) && (phoneNumber.startsWith(currentGroup))) {
				retGroup = currentGroup;
				break;
			}
		}
		return retGroup;
	}
}
