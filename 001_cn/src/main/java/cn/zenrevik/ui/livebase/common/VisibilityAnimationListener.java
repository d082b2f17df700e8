/*
 * Animation listener that shows one or two views while an animation plays and, at its end, leaves
 * them VISIBLE or GONE according to showOnEnd. It also tracks whether the animation is running.
 */
package cn.zenrevik.ui.livebase.common;

import android.view.View;
import android.view.animation.Animation;

public class VisibilityAnimationListener implements Animation.AnimationListener {

	private View primaryView;
	private View secondaryView;
	private boolean showOnEnd = false;
	private boolean animating = false;
	
	public VisibilityAnimationListener(boolean showOnEnd, View primaryView ) {
		this(showOnEnd, primaryView, null);
	}
	
	public VisibilityAnimationListener(boolean showOnEnd, View primaryView, View secondaryView) {
		this.showOnEnd = showOnEnd;
		this.primaryView = primaryView;
		this.secondaryView = secondaryView;
	}

	public boolean isAnimating() {
		return animating;
	}
	
	public boolean isRunning() {
		return isAnimating();
	}

	/**
	 * Lets callers override the running flag, which the start and end callbacks otherwise set.
	 */
	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		if (showOnEnd) {
			if (secondaryView != null) {
				secondaryView.setVisibility(View.VISIBLE);
			}
			if (primaryView != null) {
				primaryView.setVisibility(View.VISIBLE);
			}
		} else {
			if (secondaryView != null) {
				secondaryView.setVisibility(View.GONE);
			}
			if (primaryView != null) {
				primaryView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	/**
	 * Both views are made visible at the start even for a hide animation, so the hide is seen
	 * before the views are set GONE at the end.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
		if (primaryView != null) {
			primaryView.setVisibility(View.VISIBLE);
		}
		if (secondaryView != null) {
			secondaryView.setVisibility(View.VISIBLE);
		}
	}

}
