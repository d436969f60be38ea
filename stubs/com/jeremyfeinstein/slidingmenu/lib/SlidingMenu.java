/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package
 * registry serves. It keeps only the members the app calls: attached to an activity's window, it
 * lays the menu behind the window's content and uncovers it by moving the content to the right,
 * leaving the behind offset of the content in view with the shadow on its left edge. The content
 * moves at once, with no drag or slide animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_WINDOW = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout _behind;
	private View _above;
	private Drawable _shadow;
	private int _shadowWidth;
	private int _behindOffset;
	private boolean _menuShowing;
	private OnClosedListener _closedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
		_behind = new FrameLayout(activity);
		addView(_behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setTouchModeAbove(int touchMode) {
		// no dragging here: the menu moves only through toggle, showMenu and showContent
	}

	public void setShadowWidthRes(int resId) {
		_shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		_shadow = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/**
	 * The width of the content that stays in view while the menu shows.
	 */
	public void setBehindOffsetRes(int resId) {
		_behindOffset = getResources().getDimensionPixelSize(resId);
		_behind.setPadding(0, 0, _behindOffset, 0);
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		// the menu fades only while it slides, and here it does not slide
	}

	/**
	 * SLIDING_WINDOW, the one style here, moves the whole window content, action bar included.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, unlike the library, whose SLIDING_CONTENT leaves the action bar
		// in place.
		ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
		_above = parent.getChildAt(0);
		parent.removeView(_above);
		// The window background stays on the decor view, so the moved content takes it along to
		// keep the menu from showing through.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		_above.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();
		addView(_above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		_behind.removeAllViews();
		_behind.addView(LayoutInflater.from(getContext()).inflate(layoutResId, _behind, false));
	}

	public void setOnClosedListener(OnClosedListener listener) {
		_closedListener = listener;
	}

	public boolean isMenuShowing() {
		return _menuShowing;
	}

	public void toggle() {
		if (_menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		_menuShowing = true;
		placeContent();
	}

	public void showContent() {
		boolean wasShowing = _menuShowing;
		_menuShowing = false;
		placeContent();
		// onClosed fires here at once, where the library fires it when the closing slide ends.
		if (wasShowing && _closedListener != null) {
			_closedListener.onClosed();
		}
	}

	private void placeContent() {
		if (_above != null) {
			_above.setTranslationX(_menuShowing ? Math.max(0, getWidth() - _behindOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeContent();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (_menuShowing && _shadow != null && _above != null) {
			int edge = (int) _above.getTranslationX();
			_shadow.setBounds(edge - _shadowWidth, 0, edge, getHeight());
			_shadow.draw(canvas);
		}
	}

	public interface OnClosedListener {
		void onClosed();
	}
}
