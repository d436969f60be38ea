/*
 * Stand-in for the host's hidden phone interface com.android.internal.telephony.ITelephony. The
 * SDK 35 interface has no endCall(), which the app reaches through TelephonyManager's private
 * getITelephony(); this declares only the one method the app calls. A device (or a stand-in phone
 * handed to the host) implements it.
 */
package com.android.internal.telephony;

public interface ITelephony {

	/**
	 * Ends the current call; true when there was one to end.
	 */
	boolean endCall();
}
