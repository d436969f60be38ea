/*
 * Turns raw phone broadcasts into call-lifecycle hooks by keeping a small state machine. The state
 * and the last number are static, so they persist across receiver instances and across broadcasts;
 * each broadcast moves the state and calls one hook chosen from the previous state. Subclasses
 * override the protected hooks, which here only log.
 */
package com.dallerio.popnblock.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public abstract class SEPhoneCallReceiver extends BroadcastReceiver {

    /**
     * Starts at IDLE and returns there on every IDLE phone state; it records what kind of call is
     * in progress, so the next state can tell a canceled call from one that ended after being
     * answered.
     */
    private static State _state = State.IDLE;
    
    private static String _phoneNumber;

    private static final String TAG = "SEPhoneCallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i(TAG, "Intent action: " + intent.getAction() + "\ncurrent state: " + _state);
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            // Remembered so the OFFHOOK that follows can report the outgoing call with its number.
            _phoneNumber = bundle.getString("android.intent.extra.PHONE_NUMBER");
            Log.i(TAG, "on outgoing call. Number: " + _phoneNumber);
            _state = State.OUTGOING_CALL_INITIALIZED;
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            onPhoneStateChanged(bundle, context);
        }
        Log.i(TAG, "changed state to: " + _state);
    }

    private void onPhoneStateChanged(Bundle bundle, Context context) {
        String extraState = bundle.getString(TelephonyManager.EXTRA_STATE);
        Log.i(TAG, "extra TelephonyManager state: " + extraState);
        if (extraState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            _phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            onIncomingCallRinging(context, _phoneNumber);
            Log.i(TAG, "incoming number: " + _phoneNumber);
            _state = State.INCOMING_CALL_RECIEVED;
        } else if (extraState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // For example RINGING then OFFHOOK calls onIncomingCallAnswered, while an OFFHOOK seen
            // from IDLE calls no hook but still moves to CALL_ANSWERED.
            switch (_state) {
                case OUTGOING_CALL_INITIALIZED:
                    onOutgoingCallConnected(context, _phoneNumber);
                    break;
                case INCOMING_CALL_RECIEVED:
                    onIncomingCallAnswered(context, _phoneNumber);
                    break;
                default:
                    break;
            }
            _state = State.CALL_ANSWERED;
        } else if (extraState.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
            // Tracing two calls: RINGING then IDLE gives onCallCanceled; RINGING, OFFHOOK, IDLE
            // gives onIncomingCallAnswered then onCallEnds. The number is cleared afterwards so it
            // cannot carry into the next call.
            switch (_state) {
                case OUTGOING_CALL_INITIALIZED:
                case INCOMING_CALL_RECIEVED:
                    onCallCanceled(context, _phoneNumber);
                    break;
                case CALL_ANSWERED:
                    onCallEnds(context, _phoneNumber);
                    break;
                default:
                    break;
            }
            _phoneNumber = null;
            _state = State.IDLE;
        }
    }

    protected void onIncomingCallRinging(Context context, String number) {
        Log.i(TAG, "onIncomingCallRinging");

    }

    protected void onIncomingCallAnswered(Context context, String number) {
        Log.i(TAG, "onIncomingCallAnswered");

    }

    protected void onOutgoingCallConnected(Context context, String number) {
        Log.i(TAG, "onOutgoingCallConnected");
    }

    protected void onCallCanceled(Context context, String number) {
        Log.i(TAG, "onCallCanceled");

    }

    protected void onCallEnds(Context context, String number) {
        Log.i(TAG, "onCallEnds");

    }

    private enum State {
        IDLE, OUTGOING_CALL_INITIALIZED, INCOMING_CALL_RECIEVED, CALL_ANSWERED;
    }

}
