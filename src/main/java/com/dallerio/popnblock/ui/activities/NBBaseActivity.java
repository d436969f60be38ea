/*
 * Base for activities that place fragments into containers. onCreate sets the subclass's layout.
 * replaceFragmentContent creates or reuses a fragment by class name, puts it into a container,
 * pushes that name onto the back stack and records it as _currentFragment. The back-stack helpers
 * resolve entry names as fragment tags, which works because both are the class name. On a
 * configuration change, the screen size is stored in PopNBlockApplication, and the current
 * fragment is rebuilt when it reports itself refreshable.
 */
package com.dallerio.popnblock.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.ui.fragments.NBBaseFragment;

public abstract class NBBaseActivity extends ActionBarActivity {

	/**
	 * Overwritten by every replaceFragmentContent call whatever the container, so it holds the
	 * last fragment placed, menu or main.
	 */
	public NBBaseFragment _currentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclasses provide the layout through getContentResId(), and it is set before their own
		// onCreate code runs.
		setContentView(getContentResId());
		
	}
	
	protected abstract int getContentResId();
	

	/**
	 * No animations, and reuse from history is on.
	 */
	protected NBBaseFragment replaceFragmentContent(Class<?> fragmentClass, Bundle bundle, int fragmentContainerId)
	{
		return replaceFragmentContent(fragmentClass, true, 0, 0, 0, 0, bundle,fragmentContainerId);
	}
	
	protected NBBaseFragment replaceFragmentContent(Class<?> fragmentClass, boolean fromHistory, Bundle bundle, int fragmentContainerId) {
		return replaceFragmentContent(fragmentClass, fromHistory, 0, 0, 0, 0,	bundle, fragmentContainerId);
	}

	// add animation support to fragment manager
	protected NBBaseFragment replaceFragmentContent(Class<?> fragmentClass,
			boolean fromHistory, int enterAnim, int exitAnim,
			int backEnterAnim, int backExitAnim, Bundle bundle,
			int fragmentContainerId) {
		NBBaseFragment newFragment = null;
		// Starts true and is cleared only when a new instance is made; it decides whether
		// arguments are merged or set.
		boolean foundInBackStack = true;
		try {
			if (fromHistory)	{
				// The tag searched is the class name, the same tag given to trans.replace below.
				newFragment = (NBBaseFragment)getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
			}
			
			// not found in backstack
			if (newFragment == null)	{
				// newInstance needs a public no-argument constructor; any exception in this method
				// is caught below.
				newFragment = (NBBaseFragment) fragmentClass.newInstance();
				foundInBackStack = false;
			}

			newFragment.setHasOptionsMenu(true);
			//Fill the new container with the suitable fragment
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			
			// Custom animations apply only when both enter and exit ids are positive, and the back
			// pair only when both of those are positive too. For example, (a, b, 0, 0) uses just
			// the enter and exit pair.
			if (enterAnim > 0 && exitAnim > 0) {
				if (backEnterAnim > 0 && backExitAnim > 0) {
					trans.setCustomAnimations(enterAnim, exitAnim,
							backEnterAnim, backExitAnim);
				} else	{
					trans.setCustomAnimations(enterAnim, exitAnim);
				}

			}	else {
				trans.setTransition(FragmentTransaction.TRANSIT_NONE);
			}
			
			// An empty bundle replaces null, so putAll and setArguments always receive a value.
			if (bundle == null)
				bundle = new Bundle();
			
			if (foundInBackStack)
			{
				// A reused fragment keeps its old arguments; the new keys overwrite same-named
				// ones, and keys absent from the bundle remain.
				newFragment.getArguments().putAll(bundle);
			} else {
				newFragment.setArguments(bundle);
			}
			
			trans.replace(fragmentContainerId, newFragment, newFragment.getClass().getName());
			
			// Every replace pushes a back-stack entry named by the class, so repeated replacements
			// grow the stack, and getTopLevelFragment can resolve that name as a tag.
			trans.addToBackStack(newFragment.getClass().getName());
			
			_currentFragment = newFragment;
			
			// commitAllowingStateLoss lets the commit go through even after state has been saved,
			// but the change is lost if the activity is then restored.
			trans.commitAllowingStateLoss();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Null when the fragment could not be found or created; otherwise the fragment, even if a
		// later step threw.
		return newFragment;
	}
	
	
	private void updateScreenSizeParams()
	{
		 WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		 DisplayMetrics metrics = new DisplayMetrics();
		 wm.getDefaultDisplay().getMetrics(metrics);
		 // Stored in static fields of PopNBlockApplication, in pixels, refreshed on each
		 // configuration change.
		 PopNBlockApplication._screenWidth = metrics.widthPixels;
		 PopNBlockApplication._screenHeight = metrics.heightPixels;
	}
	
	public NBBaseFragment getTopLevelFragment() 
	{
		NBBaseFragment frag;
		// Reads the name of the last back-stack entry and resolves it as a fragment tag; the
		// result is null when the stack is empty.
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			String topFragTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
			frag = (NBBaseFragment) getSupportFragmentManager().findFragmentByTag(topFragTag);
		}else {
			frag = null;
		}
		
		return frag;
	}
	
	public NBBaseFragment getAlmostTopLevelFragment() 
	{
		NBBaseFragment frag;
		// Same lookup one entry lower, so it needs at least two entries.
		if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
			String belowTopFragTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 2).getName();
			frag = (NBBaseFragment) getSupportFragmentManager().findFragmentByTag(belowTopFragTag);
		}else {
			frag = null;
		}
		
		return frag;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	protected NBBaseFragment getCurrentFragment()	{
		return _currentFragment;
	}
	
	protected void setCurrentFragment(NBBaseFragment frag)	{
		_currentFragment = frag;
	}
	
	 public void refreshFragment() {
		 	NBBaseFragment currentFragment = getCurrentFragment();
		 
		 	FragmentTransaction fragmentTrasnaction = getSupportFragmentManager().beginTransaction();
		 	// Detaching and then attaching in one transaction makes the fragment rebuild its view.
		 	fragmentTrasnaction.detach(currentFragment);
		 	fragmentTrasnaction.attach(currentFragment);
			fragmentTrasnaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		updateScreenSizeParams();	

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
		} 
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
		}

		// Before any fragment has been placed there is nothing to refresh.
		if (getCurrentFragment() != null && getCurrentFragment().isRefreshable()) {
			refreshFragment();
		}
		
	}
}
