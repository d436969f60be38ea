/*
 * Hosts the main screen, which has a content container and a SlidingMenu container; each is filled
 * by swapping fragments through the base class's replaceFragmentContent, and the returned fragment
 * is kept as the current main or menu fragment. onCreate registers a local broadcast receiver,
 * starts PopNBlockService and shows the list fragment in blacklist mode. It then builds the
 * sliding menu, its default menu fragment and a custom action bar. Back presses go first to the
 * visible fragment, then close or reset the menu, then fall back to the list. Block broadcasts
 * from the service reach whatever IBlacklistCallback was last set.
 */
package com.dallerio.popnblock.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.core.service.PopNBlockService;
import com.dallerio.popnblock.defines.Defines;
import com.dallerio.popnblock.interfaces.IBlacklistCallback;
import com.dallerio.popnblock.logic.LogicManager;
import com.dallerio.popnblock.ui.dialogs.RateDialog;
import com.dallerio.popnblock.ui.fragments.MainListFragment;
import com.dallerio.popnblock.ui.fragments.MainMenuFragment;
import com.dallerio.popnblock.ui.fragments.NBBaseFragment;
import com.dallerio.popnblock.utils.AppUtils;
import com.dallerio.popnblock.utils.FilesManager;

import java.io.Serializable;

public class MainActivity extends NBBaseActivity{
	private View _abCustomView;
	private TextView _abTitleText;
	/**
	 * Created once in initSlidingMenu; every toggle, show and back-press path dereferences it, so
	 * none of them may run before onCreate.
	 */
	private SlidingMenu _menu;
	/**
	 * Set by each replaceMainFragment call; it can be null when replaceFragmentContent fails to
	 * create the fragment, and isCurrentMainFragment then returns false.
	 */
	private NBBaseFragment _mainFragment;
	private NBBaseFragment _menuFragment;
	/**
	 * Created in onCreate; showMainFragment and showMenuFragment post their 100 ms delayed menu
	 * moves through it.
	 */
	private Handler _handler;
	/**
	 * Set from outside through setBlackListCallback; the service receiver calls it on each block
	 * broadcast.
	 */
	private IBlacklistCallback _blackListCallback;
	
	// Broadcast action for the service's block messages
	public static final String SERVICE_RECEIVE_BLOCK = "service_receive_block";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Attach BroadCast receiver to recieve service messages
		LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
		// Registration goes through LocalBroadcastManager, so only broadcasts sent through the
		// same manager in this process reach the receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SERVICE_RECEIVE_BLOCK);
		bManager.registerReceiver(serviceReciever, intentFilter);
		
		// Start the blocking service
		startPopNBlockService();
		
		_handler = new Handler();
		
		// The list mode travels as a Serializable under list_mode_extra, the same key that
		// onBackPressed and refreshBlacklist use.
		Bundle args = new Bundle();
		args.putSerializable("list_mode_extra", MainListFragment.Mode.BLACKLIST_MODE);
		replaceMainFragment(MainListFragment.class, args);
		
		// Must run before replaceMenuFragment and initActionBar, because the menu fragment, the
		// title click and key handling all use _menu.
		initSlidingMenu();
		
		// replace menu fragment
		replaceMenuFragment(MainMenuFragment.class, null);
		
		initActionBar();
		
		// The rate prompt shows only when the stored launch count reads exactly
		// RATE_LAUNCHES_UNTIL_PROMPT, and the count is then reset to 0. updateAppLaunchCount
		// stores the value given plus one, so each launch adds one.
		if (!LogicManager.getInstance().getSharedPrefsUtils().isNoThanks()) {
			int count = LogicManager.getInstance().getSharedPrefsUtils().getAppLaunchCount();
			if (count == Defines.RATE_LAUNCHES_UNTIL_PROMPT) {
				showRateDialog();
				LogicManager.getInstance().getSharedPrefsUtils().updateAppLaunchCount(0);
			} else {
				// Example: if the stored count is 3 and the threshold is higher, this stores 4;
				// when the count hits the threshold, the call with 0 stores 1 instead.
				LogicManager.getInstance().getSharedPrefsUtils()
						.updateAppLaunchCount(count);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not stay attached to the
		// local manager after the activity is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReciever);
		super.onDestroy();
	}

	private void startPopNBlockService()	{
		Intent service = new Intent(this, PopNBlockService.class);
		startService(service);
	}
	
	/**
	 * fromHistory defaults to true, so a fragment already tagged with the same class name is
	 * reused and the bundle is merged into its arguments.
	 */
	public void replaceMainFragment(Class<? extends NBBaseFragment> fragment, Bundle bundle)	{
		replaceMainFragment(fragment, true, bundle);
	}
	
	public void replaceMainFragment(Class<? extends NBBaseFragment> fragment, boolean fromHistory, Bundle bundle)	{
		_mainFragment = replaceFragmentContent(fragment, fromHistory, bundle, R.id.frag_container);
	}
	
	/**
	 * Swaps the content, then closes the menu after a 100 ms delay.
	 */
	public void replaceAndShowMainFragment(Class<? extends NBBaseFragment> fragment, boolean fromHistory, Bundle bundle) {
		replaceMainFragment(fragment, fromHistory, bundle);
		showMainFragment(true);
	}
	
	/**
	 * Always tries to reuse a fragment from history, and applies the given animation ids under the
	 * base class's positive-id rule.
	 */
	public void replaceMenuFragment(Class<? extends NBBaseFragment> fragment, Bundle bundle, int enterAnim,
			int exitAnim, int backEnterAnim, int backExitAnim)	{
		_menuFragment =  replaceFragmentContent(fragment, true, enterAnim, exitAnim, backEnterAnim, backExitAnim, bundle, R.id.menu_frame);
	}
	
	public void replaceMainFragment(Class<? extends NBBaseFragment> fragment, boolean fromHistory, Bundle bundle, int enterAnim,
			int exitAnim, int backEnterAnim, int backExitAnim)	{
		_mainFragment = replaceFragmentContent(fragment, fromHistory, enterAnim, exitAnim, backEnterAnim, backExitAnim, bundle, R.id.frag_container);
	}
	
	public void replaceMenuFragment(Class<? extends NBBaseFragment> fragment, Bundle bundle)	{
		_menuFragment =  replaceFragmentContent(fragment, bundle, R.id.menu_frame);
	}
	
	/**
	 * Replaces the menu fragment, then opens the menu after 100 ms.
	 */
	public void replaceAndShowMenuFragment(Class<? extends NBBaseFragment> fragment, Bundle bundle) {
		replaceMenuFragment(fragment, bundle);
		showMenuFragment(true);
	}
	
	public boolean isCurrentMainFragment(Class<? extends NBBaseFragment> fragment)
	{
		// Compares class names exactly, so an instance of a subclass does not count as the given
		// class.
		return _mainFragment != null && _mainFragment.getClass().getName().equals(fragment.getName());
	}
	
	public boolean isCurrentMenuFragment(Class<? extends NBBaseFragment> fragment)
	{
		return _menuFragment != null && _menuFragment.getClass().getName().equals(fragment.getName());
	}
	
	public NBBaseFragment getMainFragment()
	{
		return _mainFragment;
	}
	
	public NBBaseFragment getMenuFragment()
	{
		return _menuFragment;
	}
	
	private void initSlidingMenu()
	{
		_menu = new SlidingMenu(this);
		// FULLSCREEN touch mode lets a swipe anywhere over the content open the menu;
		// SLIDING_WINDOW attaches the menu to the whole window.
		_menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		_menu.setShadowWidthRes(R.dimen.shadow_width);
		_menu.setShadowDrawable(R.drawable.shadow);
		_menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		_menu.setFadeDegree(0.35f);
		_menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		_menu.setMenu(R.layout.menu_frame);
		
		_menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				// When the menu closes while a sub-menu is shown, it is reset to MainMenuFragment,
				// so the next opening starts at the top level.
				if (!isCurrentMenuFragment(MainMenuFragment.class)) {
					// replace menu fragment
					replaceMenuFragment(MainMenuFragment.class, null);
				}
			}
		});
	}
	
	@Override
	protected int getContentResId() {
		return R.layout.activity_main;
	}
	
	private void initActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3C84B4")));
		
		// Inflated without a parent because it becomes the action bar's custom view.
		_abCustomView = getLayoutInflater().inflate(R.layout.view_actionbar_custom, null);
		_abTitleText = (TextView)_abCustomView.findViewById(R.id.actionbar_custom_view_text);
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_bold_condensed));
		_abTitleText.setTypeface(font);
		actionBar.setCustomView(_abCustomView);
		// setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces all display options, so the
		// title and home options are turned off and only the custom view shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// Tapping the custom title toggles the sliding menu, in the same way as the home item and
		// the menu key.
		_abCustomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
		
		// In debug builds only, a long press on the title copies the database to external storage.
		if (PopNBlockApplication.isDebug()) {
			_abCustomView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					FilesManager.copyDatabaseToSDCardHelper();
					Toast.makeText(MainActivity.this,
							"Debug only - db copied to SD", Toast.LENGTH_SHORT)
							.show();
					return true;
				}
			});
		}
	}

	public View getABCustomView()
	{
		return _abCustomView;
	}
	
	public TextView getABTitleText()
	{
		return _abTitleText;
	}
	
	public ImageView getABCustomImage()
	{
		// Looked up in the custom view on each call, not cached.
		return (ImageView)_abCustomView.findViewById(R.id.actionbar_custom_view_img);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The home item toggles the menu; any other item goes to the superclass.
		case android.R.id.home:
			toggleMenu();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public void onBackPressed() {
		// With the menu open, the menu fragment may consume the press. Otherwise the top-level
		// MainMenuFragment closes the menu, and any sub-menu is swapped back to MainMenuFragment
		// with slide-left animations.
		if (_menu.isMenuShowing())	{
			if (getMenuFragment() != null && getMenuFragment().onBackPressed()) {
				return;
			} else if (isCurrentMenuFragment(MainMenuFragment.class)) {
				showMainFragment(false);
			} else {
				replaceMenuFragment(MainMenuFragment.class, null, R.anim.slide_in_left,
						R.anim.slide_out_left, R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		}	else if (getMainFragment() != null && getMainFragment().onBackPressed()) {
			return;
		}	else	{
			// Otherwise this method does not finish the activity. A list showing BLACKLIST reloads
			// in BLACKLIST_MODE and one showing WHITELIST reloads in WHITELIST_MODE. Any other
			// main fragment is replaced by the list in BLACKLIST_MODE.
			if (isCurrentMainFragment(MainListFragment.class)) {
				MainListFragment listFrag = (MainListFragment) _mainFragment;
				// Stays null when the target list is neither value, and null is then stored under
				// the key.
				Serializable listMode = null;
				if (listFrag.getTargetList() == MainListFragment.TargetList.BLACKLIST) {
					listMode = MainListFragment.Mode.BLACKLIST_MODE;
				} else if (listFrag.getTargetList() == MainListFragment.TargetList.WHITELIST) {
					listMode = MainListFragment.Mode.WHITELIST_MODE;
				}

				Bundle args = new Bundle();
				args.putSerializable("list_mode_extra", listMode);

				replaceMainFragment(MainListFragment.class, args);
			} else {
				Bundle args = new Bundle();
				args.putSerializable("list_mode_extra",
						MainListFragment.Mode.BLACKLIST_MODE);

				replaceMainFragment(MainListFragment.class, args);
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The hardware menu key toggles the sliding menu on key up, and the event counts as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		
		return handled;
	}
	
	public void toggleMenu()
	{
		_menu.toggle();
	}
	
	public boolean isMenuShowing() {
		return _menu.isMenuShowing();
	}
	
	public void showMainFragment(boolean withDelay)
	{
		// With withDelay, showContent runs 100 ms later through _handler; without it, the menu
		// closes at once.
		if (withDelay) {
			_handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					_menu.showContent();
				}
			}, 100);

		} else	{
			_menu.showContent();
		}
	}
	
	public void showMenuFragment(boolean withDelay)
	{
		if (withDelay) {
			_handler.postDelayed(new Runnable() {
						
				@Override
				public void run() {
					_menu.showMenu();
				}
			}, 100);
		}	else{
			_menu.showMenu();
		}
	}
	

	public void hideSoftKeyBoard()	{
		InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);

		// getCurrentFocus() is null when no view has focus, and then no keyboard is to be hidden.
		if(imm.isAcceptingText() && getCurrentFocus() != null) {
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
	}
	
	/**
	 * Passes fromHistory as false, so a new list fragment is always created instead of the one
	 * tagged in history being reused.
	 */
	public void refreshBlacklist()	{
		Bundle args = new Bundle();
		args.putSerializable("list_mode_extra", MainListFragment.Mode.BLACKLIST_MODE);
		replaceMainFragment(MainListFragment.class, false, args);
	}
	
	/*
	 * Service BroadCast Receiver
	 */
	private BroadcastReceiver serviceReciever = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// On each block broadcast the callback is told to update, but only once a current
			// fragment exists and a callback has been set.
			if (intent.getAction().equals(SERVICE_RECEIVE_BLOCK)) {
				AppUtils.debugLog("Test", "Block recieved from service");
				NBBaseFragment frag = getCurrentFragment();
				if (frag != null && _blackListCallback != null) {
					_blackListCallback.onUpdateBlackList();
				}
			}

		}
	};

	
	public void showRateDialog() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		RateDialog dialogFragment = new RateDialog();
		// Shown as a DialogFragment tagged with its class name.
		dialogFragment.show(ft, RateDialog.class.getName());
	}
	
	public void setBlackListCallback(IBlacklistCallback blackListCallback)	{
		_blackListCallback = blackListCallback;
	}

}
