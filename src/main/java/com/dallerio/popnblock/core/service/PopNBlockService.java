/*
 * Keeps call blocking running in the background: it registers a phone-state receiver and a
 * notification-action receiver, and acts as the callback for both and for database results. An
 * incoming number is normalized and checked against the stored lists, then its dodge count is
 * raised, the call is ended or the ringer silenced, or a popup is shown. Database work runs on
 * SqlThread with the shared SqlHandler, and each result returns to onSqlDataDone or onSqlDataError
 * by its operation key, where prefs are updated, toasts or notifications shown and a local
 * "service_receive_block" broadcast sent.
 */
package com.dallerio.popnblock.core.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.core.receivers.NotificationReceiver;
import com.dallerio.popnblock.core.receivers.PhoneCallReceiver;
import com.dallerio.popnblock.database.core.DBRequestFactory;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.defines.SqlDefines;
import com.dallerio.popnblock.interfaces.IBlockerCallback;
import com.dallerio.popnblock.interfaces.ICallCallback;
import com.dallerio.popnblock.interfaces.INotificationCallback;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.items.BlWlItem;
import com.dallerio.popnblock.ui.views.BlockNotificationBuilder;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;
import com.dallerio.sqlwrapper.helpers.SqlThread;
import com.dallerio.sqlwrapper.interfaces.ISqlCallback;
import com.dallerio.sqlwrapper.utils.SqlHandler;

public class PopNBlockService extends Service implements ISqlCallback, ICallCallback, INotificationCallback, IBlockerCallback {

    /**
     * Built with this service as its ISqlCallback, so every request that carries it reports back
     * to onSqlDataDone or onSqlDataError; replaced on each onCreate.
     */
    private static SqlHandler _handler;
    /**
     * Application context set in onCreate, used for toasts, contact lookups and notifications.
     */
    private static Context _context;
    private static String TAG = "PNBService";
    // Only apps signed as this one hold it, so only this app's notification actions are received
    private static final String NOTIFICATION_ACTION_PERMISSION = "com.dallerio.popnblock.permission.NOTIFICATION_ACTION";
    /**
     * Kept so onDestroy can unregister the same instances initReceivers registered.
     */
    private PhoneCallReceiver _phoneCallReceiver;
    private NotificationReceiver _notificationReceiver;

    @Override
    public void onCreate() {
    	AppUtils.debugLog(TAG, "PopNBlock service created");
        _context = getApplicationContext();
        // Receivers are registered before _handler exists; no broadcast can reach them in between,
        // as they run on the main thread, which is still inside onCreate.
        initReceivers();
        _handler = new SqlHandler(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         // Asks the system to recreate the service if it is killed; the intent is not read, so a
         // null restart intent is harmless.
         return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    private void initReceivers() {
        _phoneCallReceiver = new PhoneCallReceiver(this);
        IntentFilter phonestatefilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A high priority places this receiver ahead of lower-priority receivers when the
        // broadcast is delivered in priority order.
        phonestatefilter.setPriority(999);
        registerReceiver(_phoneCallReceiver, phonestatefilter);

        _notificationReceiver = new NotificationReceiver(this);
        IntentFilter notificaionFilter = new IntentFilter("notification_action_remove_from_bl");
        notificaionFilter.addAction("notification_action_move_to_wl");
        // Only senders holding this permission reach the receiver; the null scheduler means
        // onReceive runs on the main thread.
        registerReceiver(_notificationReceiver, notificaionFilter, NOTIFICATION_ACTION_PERMISSION, null);
    }

    @Override
    public void onDestroy() {
        // Both receivers are registered in every onCreate, so both can be unregistered here.
        unregisterReceiver(_phoneCallReceiver);
        unregisterReceiver(_notificationReceiver);
        super.onDestroy();
    }

    @Override
    public void onCallReceived(String number) {
    	AppUtils.debugLog(TAG, "Recieved phone. number - " + number);
        // Strip any formatting characters from the number
        final String properNumber = AppUtils.removeAllNonNumericChars(number);
        // First match wins, in this order: dodger, hang-up blocker, silence blocker, hang-up
        // group, silence group, then the popup. A number that is both a dodger and a blocker only
        // has its dodge count raised.
        if (NumbersPrefsUtils.isADodger(properNumber)) {
            // Dodger: increase its dodge count
            Bundle updateParams = new Bundle();
            updateParams.putString("Number", properNumber);
            // The result returns as UPDATE_DODGE_COUT, which only logs and sends the refresh
            // broadcast.
            new SqlThread(DBRequestFactory.updateDodgeCount(_handler, updateParams), LogicManager.getInstance().getSqlHelper()).start();
        } else if (NumbersPrefsUtils.isAHangUpBlocker(properNumber)) {
            onBLNumberCall(properNumber, false, false);
        } else if (NumbersPrefsUtils.isASilenceBlocker(properNumber)) {
            onBLNumberCall(properNumber, false, true);
        } else if (NumbersPrefsUtils.isBelongToAHangUpGroup(properNumber)) {
            onBLNumberCall(properNumber, true, false);
        } else if (NumbersPrefsUtils.isBelongToASilenceGroup(properNumber)) {
            onBLNumberCall(properNumber, true, true);
        } else {
        	// Popups are shown only while pop blocking is enabled; when contact popups are
        	// disabled, only numbers with no matching contact get one.
        	if (LogicManager.getInstance().getSharedPrefsUtils().isPopBlockingEnabled()) {
        		if (LogicManager.getInstance().getSharedPrefsUtils().isDisableContactPop()) {
        			long contactId = AppUtils.getContactId(properNumber, _context);
        			if (contactId == Defines.CR_NO_CONTACT_FOR_NUMBER) {
        				LogicManager.getInstance().showPopupForNumber(properNumber, this);
        			}
        		} else {
        			LogicManager.getInstance().showPopupForNumber(properNumber, this);
        		}
        	}
        }

    }

    /**
     * Maps the two flags to an action and to the request bundle: isSilenceRinger silences the
     * ringer, otherwise the call is ended, and the flags are stored as is_group_key and
     * is_silenced_key. For example (number, true, false) ends the call with is_group_key true and
     * is_silenced_key false.
     */
    private void onBLNumberCall(String number, boolean isGroupBlock, boolean isSilenceRinger) {
        Bundle b = new Bundle();
        b.putString("Number", number);
        AppUtils.debugLog(TAG, "Block/Silence me!");
        try {
             if (!isGroupBlock) {
                if (isSilenceRinger) {
                    b.putBoolean("is_group_key", false);
                    AppUtils.silenceRinger();
                    b.putBoolean("is_silenced_key", true);
                    AppUtils.debugLog(TAG, "Ringer silenced number " + number);
                } else {
                    b.putBoolean("is_group_key", false);
                    AppUtils.endCurrentCall();
                    b.putBoolean("is_silenced_key", false);
                    AppUtils.debugLog(TAG, "Block number " + number);
                }
            } else {
                b.putBoolean("is_group_key", true);
                if (isSilenceRinger) {
                    AppUtils.silenceRinger();
                    b.putBoolean("is_silenced_key", true);
                    AppUtils.debugLog(TAG, "Ringer silenced group for number" + number);
                } else {
                    AppUtils.endCurrentCall();
                    b.putBoolean("is_silenced_key", false);
                    AppUtils.debugLog(TAG, "Block group for number " + number);
                }
            }
            // Started only after the ringer or call action returned; its result comes back as
            // DO_ON_BLOCKED_CALL with a number and name pair for the notification.
            new SqlThread(DBRequestFactory.doOnBlockedCall(_handler, b), LogicManager.getInstance().getSqlHelper()).start();

        } catch (Exception e) {
            // If silencing or ending the call throws, the request above is skipped, so no database
            // entry or notification follows; the failure is only logged.
            Log.e(TAG, "Exception Receiver" + e);
        }
    }


    /**
     * The number is not used; answering only starts the popup auto-close timer.
     */
    @Override
    public void onCallAnswered(String number) {
        // start the timer to close popup if need be
        LogicManager.getInstance().startFlashingPopupAutoCloseTimer();
    }

    /**
     * Rejects a number whose normalized form is already marked true in shared prefs, a mark set
     * when an insert succeeds and removed when the entry is deleted. Otherwise it inserts a
     * hang-up entry with a placeholder name, adding NumberType only when the number matches a
     * contact.
     */
    @Override
    public void onAddBlocker(String number) {
    	final String properNumber = AppUtils.removeAllNonNumericChars(number);
    	
    	if (LogicManager.getInstance().getSharedPrefsUtils().getBoolean(properNumber)) {
    		Toast.makeText(_context, getString(R.string.error_inout_blocker_exists), Toast.LENGTH_SHORT).show();
    		return;
    	} else {
    		Bundle b = new Bundle();
    		
    		long contactId = AppUtils.getContactId(properNumber, _context);
    		if(contactId != Defines.CR_NO_CONTACT_FOR_NUMBER) {
    			b.putInt("NumberType", BlWlItem.TYPE_CONTACT);
    		} 

            b.putString("Name", _context.getString(R.string.name_not_available));
            b.putString("Number", number);
            b.putInt("BlockType", BlWlItem.HANG_UP);
            new SqlThread(DBRequestFactory.insertBlackListEntry(_handler, b), LogicManager.getInstance().getSqlHelper()).start();
    	}
    }
    
    private void popBlockNotification(String number, String name) {
        BlockNotificationBuilder.buildAndNotify(_context, number, name);
    }

    /**
     * Dispatches database results by operation key. Every branch except REQUEST_BLACKLIST_ENTRY
     * sends the local "service_receive_block" broadcast after its own work, so listeners in the
     * app can refresh.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSqlDataDone(Object dataObj, int operationalKey) {
        Log.i(TAG, "DB_DATA_DONE");
        switch (operationalKey) {
            case SqlDefines.INSERT_BLACKLIST_ENTRY:
            	// An Integer result is treated as an existing record and only shows a toast; a
            	// String result is the stored number, which is then marked in prefs so
            	// onAddBlocker rejects it next time.
            	if (dataObj instanceof Integer) {
            		Toast.makeText(_context, getString(R.string.record_already_exists_wl), Toast.LENGTH_SHORT).show();
            	} else {
            		String number = (String) dataObj;
            		LogicManager.getInstance().getSharedPrefsUtils().setBoolean(number, true);
            		Toast.makeText(_context, getString(R.string.blacklisted_number_added_successfully), Toast.LENGTH_SHORT).show();            		
            	}
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("service_receive_block"));
                break;
            case SqlDefines.DELETE_BLACKLIST_ENTRY_BY_NUMBER:
                String numberToRemove = (String) dataObj;
                // Clears both the prefs mark used by onAddBlocker and the silence-blocker entry
                // for the deleted number.
                LogicManager.getInstance().getSharedPrefsUtils().deleteValue(numberToRemove);
                NumbersPrefsUtils.removeSilenceBlockerFromPrefs(numberToRemove);
                Toast.makeText(_context, _context.getString(R.string.blacklisted_number_deleted_successfully), 
                        Toast.LENGTH_SHORT).show();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("service_receive_block"));
                break;
            case SqlDefines.UPDATE_DODGE_COUT:
            	AppUtils.debugLog(TAG, "Dodge count updated");
            	LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("service_receive_block"));
                break;
            case SqlDefines.DO_ON_BLOCKED_CALL:
                // The cast relies on this request returning a Pair of number first and name
                // second.
                Pair<String, String> numberNamePair = (Pair<String, String>) dataObj;
                popBlockNotification(numberNamePair.first, numberNamePair.second);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("service_receive_block"));
                break;
            case SqlDefines.INSERT_BLOCKED_CALL_LOG:
                Pair<String, String> blockedPair = (Pair<String, String>) dataObj;
                // TextUtils.isEmpty is also true for null, so a null name reaches the notification
                // as an empty string.
                if (TextUtils.isEmpty(blockedPair.second)) {
                    popBlockNotification(blockedPair.first, "");
                } else {
                    popBlockNotification(blockedPair.first, blockedPair.second);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("service_receive_block"));
                break;
            case SqlDefines.MOVE_TO_WHITELIST:
            	AppUtils.debugLog(TAG, "Moved to whitelist");
            	Toast.makeText(_context, _context.getString(R.string.moved_to_whitelist),
            			Toast.LENGTH_SHORT).show();
            	LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("service_receive_block"));
            	break;
            case SqlDefines.REQUEST_BLACKLIST_ENTRY:
            	BlWlItem item = (BlWlItem) dataObj;
            	BlockNotificationBuilder.buildAndNotify(_context, item.getPhoneNumber(), item.getName());
            	break;
        }
    }

    @Override
    public void onSqlDataError(int operationalKey) {
        Log.i(TAG, "DB_DATA_ERROR");
        switch (operationalKey) {
            case SqlDefines.INSERT_BLACKLIST_ENTRY:
                Toast.makeText(_context, _context.getString(R.string.error_db_blacklist_insert_fail), Toast.LENGTH_SHORT).show();
                break;
            case SqlDefines.DELETE_BLACKLIST_ENTRY_BY_NUMBER:
                Toast.makeText(_context, _context.getString(R.string.error_db_delete_blacklist_entry_fail), Toast.LENGTH_SHORT).show();
                break;
            case SqlDefines.REQUEST_BLACKLIST_ENTRY:
                Toast.makeText(_context, _context.getString(R.string.error_db_blacklist_request_entry_fail), Toast.LENGTH_SHORT).show();
                // Unable to probe database, falling back to anonymous pop up
                BlockNotificationBuilder.buildAndNotify(_context, _context.getString(R.string.number_not_available), _context.getString(R.string.name_not_available));
                break;
             case SqlDefines.MOVE_TO_WHITELIST:
            	AppUtils.debugLog(TAG, "Moved to whitelist error");
            	Toast.makeText(_context, _context.getString(R.string.errot_db_move_to_whitelist),
            			Toast.LENGTH_SHORT).show();
            	break;
            case SqlDefines.UPDATE_DODGE_COUT:
            	AppUtils.debugLog(TAG, "Dodge failed to update");
            	break;
        }
    }

    @Override
    public void onNotificationRemoveFromBlacklist(String number) {
    	NotificationManager mNotificationManager =
        	    (NotificationManager) _context.getSystemService(NOTIFICATION_SERVICE);
    	// The notification is canceled before the request starts, so it goes away even if the
    	// deletion then fails.
    	mNotificationManager.cancel(Defines.NOTIFICATION_ID);
    	
    	Log.i(TAG, "DB_TO_REMOVE_BL_ENTRY");
        Bundle b = new Bundle();
        // Normalized before the request, the same form onCallReceived uses for its lookups.
        b.putString("Number", AppUtils.removeAllNonNumericChars(number));
        new SqlThread(DBRequestFactory.deleteExistingBlockerByNumber(_handler, b), LogicManager.getInstance().getSqlHelper()).start();
    }

	@Override
	public void onNotificationMoveToWhitelist(String number) {
		NotificationManager mNotificationManager =
        	    (NotificationManager) _context.getSystemService(NOTIFICATION_SERVICE);
    	mNotificationManager.cancel(Defines.NOTIFICATION_ID);
    	
    	Log.i(TAG, "DB_MOVE_TO_WHITELIST");
    	Bundle b = new Bundle();
        b.putString("Number", number);
        // The result returns as MOVE_TO_WHITELIST, which shows a toast and sends the refresh
        // broadcast.
        new SqlThread(DBRequestFactory.moveToWhiteList(_handler, b), LogicManager.getInstance().getSqlHelper()).start();
	}
}
