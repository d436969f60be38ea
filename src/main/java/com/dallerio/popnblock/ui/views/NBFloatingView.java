/*
 * Fades a subclass-supplied layout in and out with 300 ms alpha animations and keeps a visible
 * flag that changes only when a fade finishes or when setVisible() is called. The constructors
 * only store the context; a subclass must call initView() itself, which inflates getViewLayout()
 * into this view and then runs initContentViews() and initListeners() in that order.
 */
package com.dallerio.popnblock.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public abstract class NBFloatingView extends RelativeLayout {

	protected boolean	_visible;
	protected Context	_context;

	public NBFloatingView(Context context) {
		super(context);
		_context = context;
	}

	public NBFloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public NBFloatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}

	// ================================================================================================================ //
	// ================================================== Init Views =================================================== //
	// ================================================================================================================ //

	protected void initView() {
		// Inflates straight into this RelativeLayout, so the layout's views become its children
		// before the two hooks look them up.
		LayoutInflater.from(_context).inflate(getViewLayout(), this, true);
		initContentViews();
		initListeners();
	}

	// ================================================================================================================ //
	// ================================================== Public Methods =================================================== //
	// ================================================================================================================ //

	public void show()
	{
		// Fades from transparent to opaque; fillAfter keeps the final alpha until clearAnimation()
		// at the end removes it.
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setFillAfter(true);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag turns true only when the fade ends, so isVisible() stays false while it
				// runs.
				_visible = true;

				clearAnimation();
			}
		});
		// setAnimation only schedules the fade for the next draw; making the view VISIBLE on the
		// next line causes that draw.
		setAnimation(animation);
		setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike show(), this starts at once and the view stays laid out and visible until the fade
	 * ends, when it becomes GONE.
	 */
	public void hide()
	{
		final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
				_visible = false;

				clearAnimation();
			}
		});
		startAnimation(animation);
	}

	/**
	 * Changes only the flag, not the view's visibility or animation.
	 */
	public void setVisible(boolean visible) {
		this._visible = visible;
	}

	public boolean isVisible() {
		return _visible;
	}

	// ================================================================================================================ //
	// ================================================== Abstract Methods =================================================== //
	// ================================================================================================================ //

	protected abstract int getViewLayout();

	protected abstract void initContentViews();

	protected abstract void initListeners();

}
