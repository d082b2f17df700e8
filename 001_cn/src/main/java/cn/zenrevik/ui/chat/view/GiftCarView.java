/*
 * Plays a gift vehicle animation in two steps. A worker thread loads the gift's frames into a
 * CarFrames, then the main thread resets the previous car, builds a looping AnimationDrawable on
 * the car body image, and starts a view animator chosen by gift id. The two play methods differ in
 * whether the name and description labels show and in frame duration: the frames' own duration, or
 * 250 ms. giftId, carAnimation and carFrames are shared state written by the enter and exit setup
 * and read by startAnimation and resetCar, so setup has to run before startAnimation.
 */
package cn.zenrevik.ui.chat.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.ui.chat.cmd.GiftCommand;
import cn.zenrevik.ui.chat.gift.ChatUserInfo;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.chat.gift.anim.GiftPathAnimator;

/**
 * 负责显示车类礼物的逐帧动画
 */
public class GiftCarView {

    private static final String BIG_GIFT_VIEW_TAG = "big-gift-view";

    private View rootView;
    private ImageView carBodyView;
    private ImageView carObscureView;
    private TextView userNameView;
    private TextView giftDescView;

    private AnimationDrawable carAnimation;
    private CarFrames carFrames;
    private String giftId;

    final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    final Interpolator accelerateInterpolator = new AccelerateInterpolator();

    public GiftCarView(View rootView) {
        this.rootView = rootView;

        carBodyView = (ImageView) rootView.findViewById(R.id.car_body);
        carObscureView = (ImageView) rootView.findViewById(R.id.car_obscure);
        userNameView = (TextView) rootView.findViewById(R.id.txt_user_name);
        giftDescView = (TextView) rootView.findViewById(R.id.txt_gift_desc);
    }

    /**
     * CarFrames reads from disk and checks that it is off the main thread, so it is built on a
     * background thread. The view setup and animation are then posted back to the main thread, and
     * the animator choice depends on the giftId that startEnter stores.
     */
    public void playWithRect(final GiftCommand command, final Rect rect, final Animator.AnimatorListener listener) {
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                Gift gift = command.getGift();
                final CarFrames frames = new CarFrames(gift);
                MessageManager.runOnMainThread(new MessageManager.Caller() {
                    @Override
                    public void call() {
                        startEnter(command, frames);
                        startAnimation(rect, listener);
                    }
                });
            }
        });
    }

    /**
     * Follows the same worker-then-main-thread flow as playWithRect, but uses the exit setup,
     * which hides both labels and shows each frame for 250 ms, and passes no target rect.
     */
    public void playWithoutRect(final GiftCommand command, final Animator.AnimatorListener listener) {
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                Gift gift = command.getGift();
                final CarFrames frames = new CarFrames(gift);
                MessageManager.runOnMainThread(new MessageManager.Caller() {
                    @Override
                    public void call() {
                        startExit(command, frames);
                        startAnimation(null, listener);
                    }
                });
            }
        });
    }

    private void startEnter(GiftCommand command, CarFrames frames) {
        // 清除之前的动画和引用的图片资源
        resetCar();

        Gift gift = command.getGift();
        ChatUserInfo user = command.getUser();
        // A user whose onlineStatus is 0 is shown under the anonymous label, and a null user gets
        // an empty name.
        String userName = user != null ? (command.getUser().onlineStatus == 0 ? "神秘人" : user.getDisplayName()) : "";
        userNameView.setVisibility(View.VISIBLE);
        giftDescView.setVisibility(View.VISIBLE);
        userNameView.setText(userName);
        giftDescView.setText(String.format("送了" +
            "一辆%s", gift.getName()));
        giftId = gift.getId();
        loadFrames(frames, frames.getFrameDuration(0));

        // loadFrames assigns carAnimation on every call, so this only asserts that setup has run.
        LogUtils.checkNotNull(carAnimation);
    }

    private void startExit(GiftCommand command, CarFrames frames) {
        resetCar();

        Gift gift = command.getGift();
        userNameView.setVisibility(View.GONE);
        giftDescView.setVisibility(View.GONE);
        giftId = gift.getId();
        loadFrames(frames, 250);

        LogUtils.checkNotNull(carAnimation);
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /**
     * Clears pending view animations and stops any running frame animation before recycling the
     * previous frames' bitmaps. carFrames itself is not cleared, so a later reset calls recycle on
     * the same frames again, and every slot it finds is already null.
     */
    private void resetCar() {
        rootView.clearAnimation();
        carObscureView.clearAnimation();

        // 关闭之前的动画并释放图片资源
        if (carAnimation != null) {
            carAnimation.stop();
            carAnimation = null;

            carBodyView.setBackgroundDrawable(null);
        }
        carObscureView.setBackgroundDrawable(null);

        // 释放之前的图片资源
        if (carFrames != null) {
            carFrames.recycle();
        }
    }

    /**
     * Stores the frames so resetCar can recycle them later, then builds a looping
     * AnimationDrawable with one frame per bitmap, each shown for frameDuration ms. For example,
     * four frames at 50 ms make a 200 ms loop, and at 250 ms they make a 1000 ms loop.
     */
    private void loadFrames(CarFrames frames, int frameDuration) {
        carFrames = frames;
        carAnimation = new AnimationDrawable();
        carAnimation.setOneShot(false);
        int frameCount = frames.getFrameCount();
        Bitmap[] bitmaps = frames.getBitmaps();
        for (int i = 0; i < frameCount; ++i) {
            Bitmap bitmap = bitmaps[i];
            carAnimation.addFrame(new BitmapDrawable(bitmap), frameDuration);
        }

        if (carBodyView != null && bitmaps != null && bitmaps.length > 0) {
            // Wrap content stays for gifts outside both tiers and "864".
            int carWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
            int carHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
            Bitmap firstFrame = bitmaps[0];
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) carBodyView.getLayoutParams();
            // Tiered gifts size the car view to the first frame's pixel size, so a 600x300 bitmap
            // gives a 600x300 view. Gift id 864 fills the screen instead.
            if (Gift.isTierOne(giftId) || Gift.isTierTwo(giftId)) {
                carWidth = firstFrame.getWidth();
                carHeight = firstFrame.getHeight();
            }else if ("864".equals(giftId)) {
				carWidth = ScreenUtils.getScreenWidth();
				carHeight = ScreenUtils.getScreenHeight();	
			}
            // Existing layout params are reused, and new ones are created only if the view has
            // none.
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(carWidth, carHeight);
            } else {
                layoutParams.width = carWidth;
                layoutParams.height = carHeight;
            }
            carBodyView.setLayoutParams(layoutParams);
            carBodyView.setImageDrawable(carAnimation);
        }

    }

    /**
     * Picks the animator by gift id. Tier one and tier two both resolve to GiftPathAnimator's fly
     * animator on the root view, and 864 uses its fade animator. Any other id returns before
     * anything starts, so the listener is never called and visibility is left unchanged.
     */
    public void startAnimation(Rect targetRect, final Animator.AnimatorListener listener) {
        Context context = App.getInstance();

        Animator animator;
        if (Gift.isTierOne(giftId)) {
            animator = createEnterAnimator(context, targetRect);
        } else if (Gift.isTierTwo(giftId)) {
            animator = createExitAnimator(context, targetRect);
        } else if ("864".equals(giftId)) {
			animator = GiftPathAnimator.createFadeAnimator(rootView);	
		} else {
            return;
        }

        if (animator != null) {

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Hiding and cleanup run only when a listener was supplied. Without one, the
                    // view stays visible and its frames stay loaded until the next reset.
                    if (listener != null) {
                        // 退场后隐藏
                        rootView.setVisibility(View.GONE);
                        // The reset and the caller's end callback are posted to the root view's
                        // queue, so they run after the animator's own end callback has returned.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                // 清空动画状态，清除引用的图片资源
                                resetCar();

                                listener.onAnimationEnd(animation);
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // The frame loop is started before the view becomes visible and the movement animator
            // starts.
            carAnimation.start();
            rootView.setVisibility(View.VISIBLE);
            animator.start();
        }
    }

    private Animator createEnterAnimator(Context context, Rect targetRect) {
        final double angle = 45D;
        return createAnimator(context, angle, targetRect);
    }

    private Animator createExitAnimator(Context context, Rect targetRect) {
        final double angle = 20D;
        return createAnimator(context, angle, targetRect);
    }

    private Animator createAnimator(Context context, double angle, Rect targetRect) {
        return GiftPathAnimator.createFlyAnimator(rootView);
    }


}
