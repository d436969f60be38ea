/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no package registry serves: a support-v4
 * FragmentActivity whose support action bar hands on to the platform action bar of the theme.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar _supportActionBar;

	/**
	 * Null when the activity's theme has no action bar.
	 */
	public ActionBar getSupportActionBar() {
		if (_supportActionBar == null && getActionBar() != null) {
			_supportActionBar = new ActionBar(getActionBar());
		}
		return _supportActionBar;
	}
}
