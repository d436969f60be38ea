/*
 * Callback with no arguments, named for blacklist update notifications.
 */
package com.dallerio.popnblock.interfaces;

public interface IBlacklistCallback {
	public void onUpdateBlackList();
}
