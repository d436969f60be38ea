/*
 * Builds view animations: a shrink to nothing around the center, and a combined quarter turn and
 * slide that moves a view up or down by about half a menu height.
 */
package com.dallerio.popnblock.ui.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationsFactory {
	/**
	 * Scales from full size to zero about the view's center over 250 ms; fill after keeps the view
	 * shrunk once done.
	 */
	public static Animation shrinkView() {
		ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setFillAfter(true);
		anim.setDuration(250);
		return anim;
	}

	/**
	 * @param direction, true means we're going up, false means going down
	 */
	public static AnimationSet transRotate(View view, int menuHeight, boolean direction) {
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(true);
		// ROTATION 
		int angle = direction ? -90 : 90; 
		// Integer pixels: going up with a menuHeight of 100 gives -90 degrees and a move of -50 +
		// 8 = -42, going down gives 90 and 42. Both parts last 120 ms, so they run together and
		// the end pose is kept.
		int y = direction ? -menuHeight / 2 + 8 : menuHeight / 2 - 8;
		Animation rotate = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF,.5f,
				Animation.RELATIVE_TO_SELF, .5f);
		rotate.setFillAfter(true);
		rotate.setDuration(120);
		set.addAnimation(rotate);
		// TRANSLATION
		Animation trans = new TranslateAnimation(0, 0, 0, y);
		trans.setFillAfter(true);
		trans.setDuration(120);
		set.addAnimation(trans);
		return set;
	}
}
