/*
 * Callback receiving a phone number when the popup's block action finishes.
 */
package com.dallerio.popnblock.interfaces;

public interface IBlockerCallback {
	public void onAddBlocker(String blockerNumber);
}
