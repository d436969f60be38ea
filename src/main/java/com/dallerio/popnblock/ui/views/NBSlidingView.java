/*
 * Slides a subclass-supplied layout by its own height with 200 ms accelerating translate
 * animations, tracking a sliding flag and a visible flag. The constructors inflate the layout
 * straight away through initView(), which then runs initContentViews() and initListeners().
 * slide() chooses a direction from the visible flag, and each slide ends by setting that flag to
 * the opposite value, so repeated slide() calls alternate once each animation has finished.
 */
package com.dallerio.popnblock.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public abstract class NBSlidingView extends RelativeLayout {

	protected boolean _visible;
	/**
	 * Set when an animation actually starts and cleared when it ends; while it is true, new slide
	 * requests are ignored.
	 */
	protected boolean _sliding;
	protected Context _context;

	public NBSlidingView(Context context) {
		super(context);
		_context = context;
		// The constructors call initView(), so the subclass's overrides of the abstract methods
		// run before its own field initializers.
		initView();
	}

	public NBSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initView();
	}

	public NBSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		initView();
	}

	// ================================================================================================================ //
	// ================================================== Init Views =================================================== //
	// ================================================================================================================ //

	protected void initView() {
		LayoutInflater.from(_context).inflate(getViewLayout(), this, true);
		initContentViews();
		initListeners();
	}

	// ================================================================================================================ //
	// ================================================== Public UI Methods =================================================== //
	// ================================================================================================================ //

	public void slideUp() {
		// Moves from one view-height below into place; with a height of 200 px it starts 200 px
		// lower and ends at 0. Before layout the height is 0, so nothing moves.
		TranslateAnimation slideUpAnimation = new TranslateAnimation(0, 0, getHeight(), 0);
		slideUpAnimation.setDuration(200);
		slideUpAnimation.setFillAfter(true);
		slideUpAnimation.setInterpolator(new AccelerateInterpolator());
		slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				_sliding = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Ends with the flag false, so the next slide() takes the slideDown path.
				_visible = false;
				_sliding = false;

				clearAnimation();
			}
		});
		// _sliding becomes true only in onAnimationStart, so a second call made before the first
		// frame replaces the scheduled animation instead of being ignored.
		if (!_sliding) {
			setAnimation(slideUpAnimation);
			setVisibility(View.VISIBLE);
		}
	}

	public void slideDown() {
		// Moves from its place to one view-height lower; fillAfter keeps it there until
		// clearAnimation() at the end.
		TranslateAnimation slideDownAnimation = new TranslateAnimation(0, 0, 0, getHeight());
		slideDownAnimation.setDuration(200);
		slideDownAnimation.setFillAfter(true);
		slideDownAnimation.setInterpolator(new AccelerateInterpolator());
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				_sliding = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE keeps the view's layout space, so later slides still get its measured
				// height.
				setVisibility(View.INVISIBLE);
				_visible = true;
				_sliding = false;

				clearAnimation();
			}
		});
		if (!_sliding) {
			startAnimation(slideDownAnimation);
		}
	}

	/**
	 * _visible true leads to slideUp() and false to slideDown(); the name of the flag does not
	 * decide the direction.
	 */
	public void slide() {
		if (_visible) {
			slideUp();
		} else {
			slideDown();
		}
	}

	public void setVisible(boolean visible) {
		this._visible = visible;
	}

	public boolean isVisible() {
		return _visible;
	}

	public boolean isSliding() {
		return _sliding;
	}

	// ================================================================================================================ //
	// ================================================== Abstract Methods =================================================== //
	// ================================================================================================================ //

	protected abstract int getViewLayout();

	protected abstract void initContentViews();

	protected abstract void initListeners();

}
