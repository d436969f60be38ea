/*
 * Shows overlay windows over an incoming call and, on request, ends that call. showNotification
 * adds a flashing icon at a saved or default offset. Tapping the icon swaps it for a selection
 * popup placed with the same layout params, while a long press just dismisses it. Approving in the
 * selection popup slides it out, ends the call and reports the number through the callback given
 * to showNotification. A single Timer, restarted by startAutoClosingTimer, later removes both
 * popups on the main thread; the fields shared across these steps are first set by
 * showNotification, so it must run before the others.
 */
package com.dallerio.popnblock.logic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.android.internal.telephony.ITelephony;
import com.dallerio.popnblock.PopNBlockApplication;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.interfaces.IBlockerCallback;
import com.dallerio.popnblock.utils.AppUtils;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class PopupsDisplayingManager {

	protected static final String TAG = "PopupsDisplayingManager";
	/**
	 * Number from the latest showNotification; read when the approve button is tapped.
	 */
	private String _phoneNumber;
	/**
	 * Shared by both popups, so the selection popup opens where the icon sat.
	 */
	private WindowManager.LayoutParams _params;
	private View _flashingPopup;
	private View _addToBlackListPopup;
	private WindowManager _wm;
	private IBlockerCallback _callback;
	/**
	 * At most one pending auto-close timer; each start replaces it, and showNotification cancels
	 * it.
	 */
	private Timer _timer;

	protected void showNotification(String number, IBlockerCallback callback) {
		this._phoneNumber = number;
		this._callback = callback;
		final Context context = PopNBlockApplication._context;
		_wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A system alert window, which takes touches, with no focus and not touch-modal, so touches
		// outside it still reach the call screen.
		_params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
		_params.gravity = Gravity.TOP | Gravity.LEFT;
		_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		_params.width = WindowManager.LayoutParams.WRAP_CONTENT;

		// Saved x&y or default
		final FlashingPopupPosition position = LogicManager.getInstance().getFlashingPopupPosition(context);
		// top maps to y and left maps to x.
		if (position != null) {
			_params.x = position.left;
			_params.y = position.top;
		} else {
			// The default is 20dp from the left and 140dp from the top, converted to pixels for
			// this context.
			_params.x = AppUtils.dipToPixels(context, 20);
			_params.y = AppUtils.dipToPixels(context, 140);
		}

		// An earlier call's timer would close this call's popups, and its selection popup would
		// act on this call's number, so both go.
		if (_timer != null) {
			_timer.cancel();
		}
		// getWindowToken is non-null only while the view is attached, so a popup already removed
		// is skipped.
		if (_addToBlackListPopup != null && _addToBlackListPopup.getWindowToken() != null) {
			_wm.removeView(_addToBlackListPopup);
		}
		// On the first call nothing is attached yet; the removal failure is logged and ignored.
		removeFlashingPopup();
		_wm.addView(getFlashingPopupLayout(context), _params);
	}

	private View getFlashingPopupLayout(final Context context) {
		// A new view is inflated each time and stored, so removeFlashingPopup targets the latest
		// icon.
		_flashingPopup = LayoutInflater.from(context).inflate(R.layout.notify_popup, null);

		ImageView appIconImageView = (ImageView) _flashingPopup.findViewById(R.id.appIconImageView);
		appIconImageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.flash));

		appIconImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The icon goes before the selection popup is added, so only one overlay shows.
				removeFlashingPopup();
				showAddToBlackListPopup(context);
			}
		});
		appIconImageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				removeFlashingPopup();
				// Returning true consumes the long press, so the click listener doesn't also fire.
				return true;
			}
		});

		return _flashingPopup;
	}

	protected void removeFlashingPopup() {
		try {
			// This throws when the view isn't attached, for example when the timer fires after a
			// tap already removed it; the error is only logged.
			_wm.removeView(_flashingPopup);
		} catch (Exception e) {
			Log.e(TAG, "close Notification popup failed:\n" + e.getMessage(), e);
		}
	}

	public void showAddToBlackListPopup(Context context) {
		// The window manager is re-fetched from the given context, but the params come from
		// showNotification, so it must have run first.
		_wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		_wm.addView(getAddToBlackListPopupLayout(context), _params);
	}

	private View getAddToBlackListPopupLayout(final Context context) {
		_addToBlackListPopup = LayoutInflater.from(context).inflate(R.layout.selection_popup, null);

		ImageView addToBlackListImageView = (ImageView) _addToBlackListPopup.findViewById(R.id.approve_blacklist_entry);
		addToBlackListImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Order: start the slide-out, end the call, then hand the saved number to the
				// callback saved by showNotification.
				removeAddToBlackListPopup();
				blockCurrentCall(context);
				_callback.onAddBlocker(_phoneNumber);
			}
		});

		ImageView cancelBlocking = (ImageView) _addToBlackListPopup.findViewById(R.id.decline_blacklist_entry);
		cancelBlocking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeAddToBlackListPopup();
			}
		});

		View selectionPopupWrapper = _addToBlackListPopup.findViewById(R.id.add_cancel_wrapper);
		// The buttons slide in from one full width to the left over 300 ms.
		selectionPopupWrapper.setAnimation(creatEnterFromLeftAnimation());

		return _addToBlackListPopup;
	}

	protected void blockCurrentCall(Context context) {
		AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The ringer is silenced while the call is ended, then the saved mode is restored even if
		// ending fails, because the catch doesn't rethrow.
		int previousRingerMode = audiomanage.getRingerMode();
		audiomanage.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getITelephony isn't public on TelephonyManager, so it is looked up by reflection on
			// the runtime class and made accessible; any failure is logged and the call isn't
			// ended.
			Class c = Class.forName(tm.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(tm);
			telephonyService.endCall();
		} catch (Exception e) {
			Log.e(TAG, "Exception Receiver" + e);
		}
		audiomanage.setRingerMode(previousRingerMode);
	}

	private void removeAddToBlackListPopup() {
		try {
			Animation exitToLeftAnimation = createExitToLeftAnimation();
			exitToLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The window is removed only once the 300 ms slide-out has finished.
					_wm.removeView(_addToBlackListPopup);
				}
			});
			// If no selection popup was ever inflated this throws and is logged, for example when
			// the timer fires before the icon was tapped.
			_addToBlackListPopup.findViewById(R.id.add_cancel_wrapper).startAnimation(exitToLeftAnimation);
		} catch (Exception e) {
			Log.e(TAG, "close AddToBlackList popup failed:\n" + e.getMessage(), e);
		}
	}

	/**
	 * Cancels any pending timer so only the latest delay applies; the delay is in milliseconds and
	 * the task hands the removal from the Timer's own thread to the main thread.
	 */
	public void startAutoClosingTimer(long timeToAutoHide) {
		if (_timer != null) {
			_timer.cancel();
		}

		_timer = new Timer();
		_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						removeFlashingPopup();
						removeAddToBlackListPopup();
					}
				});
			}
		}, timeToAutoHide);
	}

	private Animation creatEnterFromLeftAnimation() {
		// Moves from minus one of its own width to its place, with y unchanged; fill-after keeps
		// the end position.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setFillAfter(true);
		anim.setDuration(300);
		return anim;
	}

	private Animation createExitToLeftAnimation() {
		// Mirror of the entry slide: it ends one width off to the left, and fill-after keeps it
		// there until the window is removed.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setFillAfter(true);
		anim.setDuration(300);
		return anim;
	}

	private AnimationSet flashGrow() {
		// No animations are added; false means children keep their own interpolators.
		AnimationSet animationSet = new AnimationSet(false);

		return animationSet;
	}
}
