/*
 * Stand-in for the device's phone service, for a host that has no phone (Robolectric): it answers
 * the app's ITelephony calls and keeps what they did. A run hands it to the host as the telephony
 * binder service; its endCall is the device ending the ringing call.
 */
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class StandInPhone implements ITelephony, IInterface {

	private final Binder _binder = new Binder();
	private int _endedCalls;

	public StandInPhone() {
		_binder.attachInterface(this, ITelephony.class.getName());
	}

	@Override
	public synchronized boolean endCall() {
		_endedCalls++;
		return true;
	}

	/**
	 * How many calls endCall has ended.
	 */
	public synchronized int getEndedCalls() {
		return _endedCalls;
	}

	@Override
	public IBinder asBinder() {
		return _binder;
	}
}
