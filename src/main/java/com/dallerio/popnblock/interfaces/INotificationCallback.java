/*
 * Two callbacks, each taking a phone number, for notification-driven list actions.
 */
package com.dallerio.popnblock.interfaces;

public interface INotificationCallback {
	public void onNotificationRemoveFromBlacklist(String number);

	public void onNotificationMoveToWhitelist(String number);
}
