/*
 * Callback receiving a phone number when a call arrives or is answered.
 */
package com.dallerio.popnblock.interfaces;

public interface ICallCallback {

	void onCallReceived(final String number);

	void onCallAnswered(String number);

}
