/*
 * Callbacks reporting load and save outcomes; a successful load passes an Object.
 */
package com.dallerio.popnblock.interfaces;

public interface IFileActions {

	void onLoadFail();

	void onSaveFail();

	void onLoadSuccessful(Object data);

	void onSaveSuccessful();

}
