/*
 * Builds a two-part RelativeLayout in which a subclass supplies a header layout that is always
 * shown and a RelativeLayout body that can be opened under it or hidden. Both are inflated and
 * stacked at the top in the constructor. The body opens by growing its top margin from 0 to the
 * header's height and closes by shrinking it back; initViewState() opens it without animation by
 * using a BELOW rule instead. The nested animation marks sliding while it runs and sets the body's
 * visibility at its start or end. It then flips the expanded flag and calls onExpanded() or
 * onCollapsed().
 */
package com.dallerio.popnblock.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public abstract class NBExpandableView extends RelativeLayout {

	/**
	 * Must be a RelativeLayout because its layout params are cast to RelativeLayout.LayoutParams
	 * to set rules and margins.
	 */
	protected RelativeLayout	_expandableView;
	protected View				_displayedView;
	/**
	 * True only from the start of an ExpandCollapseAnimation until its end.
	 */
	private boolean				_sliding	= false;
	/**
	 * Changes only at the end of an animation, through setExpand(), or in collapse(false), so
	 * during an animation it still holds the state from before it.
	 */
	private boolean				_isExpand	= false;
	
	public NBExpandableView(Context context) {
        super(context);
        initView();
    }
 
    public NBExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * Runs from the constructors, so the subclass's overrides of the abstract methods run before
     * the subclass's own field initializers.
     */
    private void initView() {
    	// The view is inflated with no parent, so the addView calls below give it the default
    	// RelativeLayout.LayoutParams that the later casts rely on.
    	_displayedView = inflate(getContext(), getDisplayedResId(), null);
    	if (_displayedView == null) {
    		throw new InflateException("You must return a valid desplayed resource ID !");
    	}
    	
    	View tmp = inflate(getContext(), getExpandableResId(), null); 
    	if (tmp == null) {
    		throw new InflateException("You must return a valid expandable resource ID !");
    	}
    	else {
    		// A body whose root is not a RelativeLayout fails the cast and is reported as an
    		// InflateException.
    		try {
    			_expandableView = (RelativeLayout) tmp;
    	    }
    		catch (ClassCastException e) {
    			throw new InflateException("expandable view must be instance of RelativeLayout !");
    	    }
    	}
    	
    	// The body is added first, so the header draws over it; with no rules both sit at the top
    	// until a margin or BELOW rule moves the body down.
    	addView(_expandableView);
    	addView(_displayedView);
    	
    	_expandableView.setVisibility(View.GONE);
        
        // The subclass hook runs with both views attached and the body hidden.
        init();
    }
    
    /**
     * Opens the body at once when the flag was set beforehand with setExpand(true); it places the
     * body with a BELOW rule instead of a margin and does nothing when the flag is false.
     */
    public void initViewState () {
    	if (isExpand()) {
         	LayoutParams lp = (LayoutParams) _expandableView.getLayoutParams();
         	lp.addRule(RelativeLayout.BELOW, _displayedView.getId());
         	_expandableView.setLayoutParams(lp);
         	_expandableView.setVisibility(View.VISIBLE);
         	onExpanded();
         }
    }
    
    public boolean isExpand() {
		return _isExpand;
	}

	public void setExpand(boolean isExpand) {
		this._isExpand = isExpand;
	}

	/**
	 * Chooses the direction from the current flag: not expanded means expand, expanded means
	 * collapse.
	 */
	protected void animateView () {
    	int animationType = 0;
    	if (!isExpand()) {
    		animationType = ExpandCollapseAnimation.ANIMATION_EXPAND;
    	}
    	else {
    		LayoutParams lp = (LayoutParams) _expandableView.getLayoutParams();
        	// Anchor 0 clears the BELOW rule so that only the animated top margin positions the
        	// body while it closes; the animation's requestLayout applies the change.
        	lp.addRule(RelativeLayout.BELOW, 0);
    		animationType = ExpandCollapseAnimation.ANIMATION_COLLAPSE;
    	}
    	
    	
    	// The header's current height is the open margin, so a header that has not been laid out
    	// yet has height 0 and the body never moves.
    	Animation animation = new ExpandCollapseAnimation(_expandableView, _displayedView.getHeight(), animationType);
    	animation.setDuration(getAnimationDuration());
    	_expandableView.startAnimation(animation);
    }
    
    public boolean isSliding() {
		return _sliding;
	}

	public void setSliding(boolean sliding) {
		this._sliding = sliding;
	}

	/**
	 * Called after the listener has already shown or hidden the body, so the callbacks see the
	 * final visibility.
	 */
	private void onExpandCollapseAnimationEnd () {
    	if (!isExpand()) {
    		setExpand(true);
    		onExpanded();
    	}
    	else {
    		setExpand(false);
    		onCollapsed();
    	}
    }
    
	/**
	 * With isAnim false, onCollapsed() runs before the flag is cleared, so isExpand() still
	 * returns true inside it.
	 */
	public void collapse (boolean isAnim) {
    	if (isAnim) {
    		animateView();
    	}
    	else {
    		getExpandableView().setVisibility(View.GONE);
    		onCollapsed();
    		setExpand(false);
    	}
    }
    
    public RelativeLayout getExpandableView () {
    	return _expandableView;
    }
    
    public View getDisplayedView () {
    	return _displayedView;
    }
    
    protected abstract void init ();
    
    protected abstract int getDisplayedResId();
    
    protected abstract int getExpandableResId(); 
    
    protected abstract void onExpanded ();
    
    protected abstract void onCollapsed ();
    
    protected abstract int getAnimationDuration ();
    
    protected class ExpandCollapseAnimation extends Animation {
        
    	/**
    	 * Only used as two distinct tags compared against each other.
    	 */
    	public static final int ANIMATION_COLLAPSE = 10;
        public static final int ANIMATION_EXPAND = 11;
         
        private View _target;
        private int _animationType;
        private int _endingTop;
 
        private RelativeLayout.LayoutParams _params;
 
        public ExpandCollapseAnimation(View target, int endingTop, int animationType) {
            _target = target;
            _animationType = animationType;
            _endingTop = endingTop;
            // Holds the body's own params object, so changing its topMargin and calling
            // requestLayout moves the body.
            _params = (RelativeLayout.LayoutParams) target.getLayoutParams();
            setListener(target);
        }
         
        private void setListener(View target) {
        	setAnimationListener(new Animation.AnimationListener() {
        		
				@Override
				public void onAnimationStart(Animation animation) {
					setSliding(true);
					// The body is shown at the start of an expand so it is visible while it moves
					// down.
					if (_animationType == ExpandCollapseAnimation.ANIMATION_EXPAND) {
						_target.setVisibility(View.VISIBLE);
			        }
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setSliding(false);
					// The body stays visible through a collapse and is hidden only once the margin
					// is back at 0.
					if (_animationType == ExpandCollapseAnimation.ANIMATION_COLLAPSE) {
        				_target.setVisibility(View.GONE);
        			}
					
					onExpandCollapseAnimationEnd();
				}
        	});
        }
 
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        	super.applyTransformation(interpolatedTime, transformation);
        	if (interpolatedTime < 1.0f) {
        		if (_animationType == ANIMATION_EXPAND) {
                    _params.topMargin = (int) (_endingTop * interpolatedTime); 
                }
                else {
                    _params.topMargin = _endingTop - (int) (_endingTop * interpolatedTime);
                }
 
                _target.requestLayout();
            }
            else {
                if (_animationType == ANIMATION_EXPAND) {
                    _params.topMargin = _endingTop;
                }
                else {
                    _params.topMargin = 0;
                }
 
                _target.requestLayout();
            }
        } 
    }
}
