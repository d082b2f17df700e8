/*
 * Drives a full-page loading overlay: it loads an optional background image and runs a frame
 * animation on the logo while also bobbing the logo up and down. The constructor finds the views
 * and builds two translation animators whose end listeners start each other, forming a loop.
 * setPageVisibility is the single switch that starts or stops both animations together with the
 * page's visibility. clearAnimators (also reached through release) detaches and drops the
 * animators, after which only the frame animation can still run. If the root view is null, every
 * field stays null and each public method does nothing.
 */
package cn.zenrevik.ui.livebase;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class LiveLoadingView
{
    private View pageView = null;
    private SimpleDraweeView backgroundView;
    private ImageView logoView = null;
    private TextView tipView = null;
    private AnimationDrawable logoAnimation;
    private ObjectAnimator upAnimator;
    private ObjectAnimator downAnimator;
    private Animator.AnimatorListener downListener;
    private Animator.AnimatorListener upListener;

    /**
     * All later methods null-check the fields set here, so a null rootView yields an inert object
     * rather than an exception. The background view is looked up on rootView, while the logo and
     * tip views are looked up inside the loading page.
     */
    public LiveLoadingView(View rootView, String bkgImage, boolean isLandScape ) {
        if (rootView != null ) {
            pageView = rootView.findViewById(R.id.page_live_loading);
            backgroundView = (SimpleDraweeView)rootView.findViewById(R.id.loading_bkgrd);
            logoView = (ImageView)pageView.findViewById(R.id.logo_loading);
            tipView = (TextView)pageView.findViewById(R.id.txt_loading_tip);

            // The cast assumes the logo ImageView's drawable is an AnimationDrawable; any other
            // drawable type throws ClassCastException here.
            logoAnimation = (AnimationDrawable) logoView.getDrawable();

            // With no image URL, the background is made INVISIBLE rather than GONE, so it keeps
            // its place in the layout.
            if ( !TextUtils.isEmpty(bkgImage) )
            {
                ImageLoader.loadWithPlaceholder(backgroundView,bkgImage, R.drawable.loading_bg);
            }else {
                backgroundView.setVisibility(View.INVISIBLE);
            }

            // The up move runs from -30 back to 0 in 500 ms. The down move waits 300 ms and then
            // goes from 0 to -30 over 1500 ms. Together they make one bob of 300 + 1500 + 500 =
            // 2300 ms, because the start delay applies again on each start.
            upAnimator = ObjectAnimator.ofFloat(logoView, "translationY",-30 ,0);;
            upAnimator.setDuration(500);

            downAnimator = ObjectAnimator.ofFloat(logoView, "translationY",0 ,-30);
            downAnimator.setDuration(1500);
            downAnimator.setStartDelay(300);

            // Each animator's end listener starts the other one while the page is visible, so the
            // bob keeps looping until the page is hidden or clearAnimators removes the listeners.
            downListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (pageView.getVisibility() == View.VISIBLE) {
                        upAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

            };

            downAnimator.addListener( downListener);

            upListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (pageView.getVisibility() == View.VISIBLE) {
                        downAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

            };


            upAnimator.addListener( upListener);
        }
    }

    /**
     * The bob always begins with the down animator; its end listener then chains to the up
     * animator.
     */
    private void startLogoAnimation()
    {
        if( logoAnimation != null ) {
            logoAnimation.start();
        }

        if( downAnimator != null ) {
            downAnimator.start();
        }
    }

    /**
     * Both animators are cancelled because either one may be the one running at that moment.
     */
    private void stopLogoAnimation()
    {
        if( logoAnimation != null )
            logoAnimation.stop();

        //不停会继续运行
        if( downAnimator != null ) {
            downAnimator.cancel();
        }

        if( upAnimator != null ) {
            upAnimator.cancel();
        }
    }

    public void setTipText( String text ){
        if ( tipView != null ) {
            tipView.setText(text);
        }
    }

    public void setPageVisibility(int visibility) {
        if ( pageView != null ) {
            // The visibility is set before the animations are stopped. Cancelling an animator also
            // delivers onAnimationEnd, and the end listeners restart the other animator only while
            // the page is VISIBLE, so this order keeps the loop from restarting.
            pageView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                startLogoAnimation();
            } else {
                stopLogoAnimation();
            }

        }
    }

    /**
     * Alias of setPageVisibility, so callers can treat this object like a View.
     */
    public void setVisibility(int visibility) {
        setPageVisibility(visibility);
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return getPageLayoutParams();
    }

    public void release() {
        clearAnimators();
    }

    public ViewGroup.LayoutParams getPageLayoutParams() {
        if ( pageView != null ) {
            return pageView.getLayoutParams();
        } else {
            return null;
        }
    }

    /**
     * 移除动画监听并释放动画
     */
    public void clearAnimators(){
        if( downAnimator != null ) {
            downAnimator.removeAllListeners();
            downAnimator = null;
        }

        if( upAnimator != null ) {
            upAnimator.removeAllListeners();
            upAnimator = null;
        }
    }


}
