/*
 * Stand-in for appcompat-v7's ActionBar, which no package registry serves: the members the app
 * calls, each handed on to the platform action bar.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {

	public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

	private final android.app.ActionBar _platformBar;

	ActionBar(android.app.ActionBar platformBar) {
		_platformBar = platformBar;
	}

	public void setBackgroundDrawable(Drawable background) {
		_platformBar.setBackgroundDrawable(background);
	}

	public void setCustomView(View view) {
		_platformBar.setCustomView(view);
	}

	public void setDisplayOptions(int options) {
		_platformBar.setDisplayOptions(options);
	}
}
