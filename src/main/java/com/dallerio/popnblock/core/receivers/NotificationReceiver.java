/*
 * Turns the two notification actions into calls on the callback: each action carries the phone
 * number in its "Number" extra, which is handed to the matching callback method, and a missing
 * number only shows a short toast. Any other action is logged and ignored.
 */
package com.dallerio.popnblock.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dallerio.popnblock.R;
import com.dallerio.popnblock.interfaces.INotificationCallback;
import com.dallerio.popnblock.utils.AppUtils;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Supplied by whoever registers this receiver; PopNBlockService passes itself.
     */
    private INotificationCallback _callback;
    private static final String TAG = "NotificationReceiver";

    public NotificationReceiver(INotificationCallback callback) {
        super();
        _callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Intent action: " + intent.getAction());
        if (intent.getAction().equals("notification_action_remove_from_bl")) {
        	AppUtils.debugLog("Notification", "Remove from blacklist received");
            final String extNumber = intent.getStringExtra("Number");
            // Without a number there is nothing to act on, so the callback is skipped and the user
            // is told.
            if (extNumber != null) {
                _callback.onNotificationRemoveFromBlacklist(extNumber);
            } else {
            	Toast.makeText(context, R.string.unable_to_remove_number_from_blacklist, Toast.LENGTH_SHORT).show();
            }
        } else if (intent.getAction().equals("notification_action_move_to_wl")) {
        	AppUtils.debugLog("Notification", "Move to whitelist received");
        	final String extNumber = intent.getStringExtra("Number");
        	if (extNumber != null) {
        		_callback.onNotificationMoveToWhitelist(extNumber);
        	} else {
        		Toast.makeText(context, R.string.unable_to_move_number_to_whitelist, Toast.LENGTH_SHORT).show();
        	}
        }
    }
}
