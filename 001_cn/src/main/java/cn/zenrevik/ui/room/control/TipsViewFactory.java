/*
 * Builds the tip overlays for a live room, one inflated view per kind of tip, and reports taps on
 * them to a single TipsClickListener as one of the TYPE_ constants. Every builder inflates its
 * layout against the container without attaching it, so the caller must add the returned view
 * itself. Four builders start the frame animation set as their tap target's background, and the
 * send-gift and other builders also resize a child view before returning. setListener must be
 * called before any tip can be tapped, because the click handlers call the listener without a null
 * check.
 */
package cn.zenrevik.ui.room.control;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.juxing.R;

public class TipsViewFactory {
    /**
     * Codes passed to onTipClick; each builder reports only its own code, and createMoreTips
     * reports TYPE_MORE for both a tap and a swipe.
     */
    public static final int TYPE_MORE = 1;
    public static final int TYPE_TASK = 2;
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_SEND_GIFT = 4;
    public static final int TYPE_OTHER = 5;

    public static final String FIRST_SHOW_TIPS_KEY = "isFirstShowTips";

    /**
     * Both are supplied once by the constructor and reused by every builder; container only
     * provides layout params during inflation, since attachToRoot is false.
     */
    private LayoutInflater inflater;
    private ViewGroup container;

    private TipsClickListener listener;

    public TipsViewFactory(LayoutInflater inflater, ViewGroup container) {
        this.inflater = inflater;
        this.container = container;
    }

    public View createMoreTips(){
        View rootView = inflater.inflate(R.layout.kwjx_liveroom_more_tips , container , false);
        FrameLayout moreFrameLayout = (FrameLayout) rootView.findViewById(R.id.fl_tips_more);
        // The layout must give this frame an AnimationDrawable background or the cast throws;
        // start() here makes the animation play as soon as the view is built.
        AnimationDrawable moreTipAnimationDrawable = (AnimationDrawable) moreFrameLayout.getBackground();
        moreTipAnimationDrawable.start();
        moreFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTipClick(TYPE_MORE);
            }
        });
        // a swipe to the left of more than 50px counts as a click as well
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // down_x keeps the X of the last press so the release can be compared with it.
            // Example: press at 300 and release at 220 gives 80 > 50, so TYPE_MORE is reported;
            // release at 260 gives 40 and nothing happens; a swipe to the right gives a negative
            // difference and never fires.
            float down_x = 0;
            float up_x = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    down_x = motionEvent.getX();
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    up_x = motionEvent.getX();
                    if(down_x - up_x > 50){
                        listener.onTipClick(TYPE_MORE);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });
        return rootView;
    }
    public View createTaskTips(){
        View rootView = inflater.inflate(R.layout.kwjx_liveroom_task_tips , container , false);
        RelativeLayout taskRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.fl_tips_task);
        AnimationDrawable taskTipAnimationDrawable = (AnimationDrawable) taskRelativeLayout.getBackground();
        taskTipAnimationDrawable.start();
        taskRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTipClick(TYPE_TASK);
            }
        });
        return rootView;
    }
    public View createGiftTips(){
        View rootView = inflater.inflate(R.layout.kwjx_liveroom_gift_tips , container , false);
        FrameLayout giftFrameLayout = (FrameLayout) rootView.findViewById(R.id.fl_tips_gift);
        AnimationDrawable giftTipAnimationDrawable = (AnimationDrawable) giftFrameLayout.getBackground();
        giftTipAnimationDrawable.start();
        giftFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTipClick(TYPE_GIFT);
            }
        });
        return rootView;
    }
    public View createSendGiftTips(){
        View rootView = inflater.inflate(R.layout.kwjx_liveroom_send_gift_tips , container , false);
        FrameLayout sendGiftFrameLayout = (FrameLayout) rootView.findViewById(R.id.fl_tips_send_gift);
        ImageView ivSendGiftImage = (ImageView) rootView.findViewById(R.id.iv_tips_send_gift);
        AnimationDrawable sendGiftAnimationDrawable = (AnimationDrawable) sendGiftFrameLayout.getBackground();
        sendGiftAnimationDrawable.start();
        // Height follows the screen width at a fixed ratio: with screenWidth 1080 the result is
        // 1080 / 1.1867088 ≈ 910.08, truncated to 910 pixels.
        int height = (int) (ScreenUtils.screenWidth/1.1867088f);
        // The cast requires the image's parent in the layout to be a RelativeLayout;
        // setLayoutParams is called again so the new height is applied on the next layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSendGiftImage.getLayoutParams();
        layoutParams.height = height;
        ivSendGiftImage.setLayoutParams(layoutParams);
        sendGiftFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTipClick(TYPE_SEND_GIFT);
            }
        });
        return rootView;
    }
    /**
     * height sizes the spacer view; zero or a negative value keeps the layout's own height. This
     * builder starts no animation and makes the whole root view the tap target.
     */
    public View createOtherTips(int height){
        View rootView = inflater.inflate(R.layout.kwjx_liveroom_other_tips , container , false);
        if(height > 0){
            View spaceView = rootView.findViewById(R.id.view_tips_other);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
            layoutParams.height = height;
            spaceView.setLayoutParams(layoutParams);
        }
        ImageView ivgull = (ImageView) rootView.findViewById(R.id.iv_tips_other_full);
        ImageView ivHalf = (ImageView) rootView.findViewById(R.id.iv_tips_other_half);
        // Only one of the two images is shown, chosen by the screen mode at build time; the tip
        // does not switch if the mode changes later.
        if (ScreenUtils.isFullScreen()){
            ivgull.setVisibility(View.VISIBLE);
            ivHalf.setVisibility(View.GONE);
        }else {
            ivgull.setVisibility(View.GONE);
            ivHalf.setVisibility(View.VISIBLE);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTipClick(TYPE_OTHER);
            }
        });
        return rootView;
    }

    /**
     * Replaces any earlier listener; tips already built use the new one, because their handlers
     * read the field at tap time.
     */
    public void setListener(TipsClickListener listener){
        this.listener = listener;
    }

    public interface TipsClickListener{
        void onTipClick(int type);
    }
}
