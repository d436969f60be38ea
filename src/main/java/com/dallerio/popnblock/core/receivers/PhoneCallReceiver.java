/*
 * Connects the call-state hooks of SEPhoneCallReceiver to the callback: a ringing call with a
 * known number is reported as received, and an answered call is reported as answered. When a call
 * is canceled or ends, the popups are removed and, for numbers handled by silencing, the ringer is
 * restored. Each override calls super first, so the base class logging still runs.
 */
package com.dallerio.popnblock.core.receivers;

import android.content.Context;
import android.util.Log;

import com.dallerio.popnblock.interfaces.ICallCallback;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.NumbersPrefsUtils;

public class PhoneCallReceiver extends SEPhoneCallReceiver {
    private static final String TAG = "PhoneCallReceiver";

    private ICallCallback _callback;

    public PhoneCallReceiver(ICallCallback callback) {
        super();
        _callback = callback;
        Log.d(TAG, "Reciever created");
    }

    @Override
    protected void onIncomingCallRinging(Context context, String number) {
        super.onIncomingCallRinging(context, number);
        // A null number is not forwarded, so such calls get no blocking or popup.
        if (number != null) {
            _callback.onCallReceived(number);
        }
    }

    @Override
    protected void onIncomingCallAnswered(Context context, String number) {
        super.onIncomingCallAnswered(context, number);
        _callback.onCallAnswered(number);
    }

    @Override
    protected void onOutgoingCallConnected(Context context, String number) {
        super.onOutgoingCallConnected(context, number);
    }

    @Override
    protected void onCallCanceled(Context context, String number) {
        super.onCallCanceled(context, number);
        LogicManager.getInstance().removePopups(context, true);
        resetRingIfNeeded(number);
    }

    @Override
    protected void onCallEnds(Context context, String number) {
        super.onCallEnds(context, number);
        LogicManager.getInstance().removePopups(context, true);
        resetRingIfNeeded(number);
    }
    
    /**
     * Normalizes the number the same way the service does before its lookups, so a number silenced
     * on ringing is found again here.
     */
    private void resetRingIfNeeded(String number) {
    	if (number != null) {
    		number = AppUtils.removeAllNonNumericChars(number);
    		if (NumbersPrefsUtils.isASilenceBlocker(number) || NumbersPrefsUtils.isBelongToASilenceGroup(number)) {
    			AppUtils.resetRingerToDefaultValue();
    		}
    	}
    }
}
