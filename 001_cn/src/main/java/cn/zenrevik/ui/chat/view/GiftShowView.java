/*
 * Shows one gift banner for a bound GiftCounter and runs a chained animation. The banner slides in
 * from its left, the gift image slides in, the count label pulses once per consumed gift, and then
 * a DelayedTask holds the banner before it fades out. The counter is shared state: pulseCount
 * consumes from it, QueueHandler resumes pulsing when gifts arrive during the hold, and
 * TimerHandler either resumes pulsing or closes the counter and fades out. bind must run before
 * animateIn. The caller's listener gets onAnimationStart when the slide begins, and onAnimationEnd
 * only after the fade.
 */
package cn.zenrevik.ui.chat.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.chat.cmd.GiftCommand;
import cn.zenrevik.ui.chat.gift.ChatUserInfo;
import cn.zenrevik.ui.chat.gift.GiftCounter;

import com.facebook.drawee.view.SimpleDraweeView;

public class GiftShowView {

    // 进场移动动画的时间
    private static final int MOVE_DURATION = 1000;
    // 礼物图片滑入动画的时间
    private static final int SLIDE_DURATION = 400;
    // 数字放大缩小交替动画的时间片
    private static final int SCALE_DURATION = 40;
    // 数量动画结束后停留的时间
    private static final int HOLD_DURATION = 2500;
    // 淡出动画的时间
    private static final int FADE_DURATION = 500;

    private View rootView;
    private TextView nameView;
    private View infoLayout;
    private TextView descView;
    private TextView numView;
    private SimpleDraweeView headView;
    private SimpleDraweeView giftView;

    /**
     * Each handler is a single instance whose listener is replaced on every run. timerHandler is
     * the callback the timer is built with in the constructor.
     */
    private TimerHandler timerHandler = new TimerHandler();
    private QueueHandler queueHandler = new QueueHandler();
    private TimeInterpolator bounceInterpolator = new BounceInterpolator();

    /**
     * Set by bind and cleared by release. Every animation step after the entrance reads it.
     */
    private GiftCounter queue;
    private DelayedTask timer;

    public GiftShowView(View view) {
        rootView = view;
        nameView = (TextView) view.findViewById(R.id.txt_user_name);
        infoLayout = view.findViewById(R.id.layout_gift_info);
        descView = (TextView) view.findViewById(R.id.txt_gift_desc);
        numView = (TextView) view.findViewById(R.id.txt_gift_num);
        headView = (SimpleDraweeView) view.findViewById(R.id.img_user_head);
        giftView = (SimpleDraweeView) view.findViewById(R.id.img_gift);

        // Starts invisible. animateIn sets position and alpha but not visibility, so showing the
        // banner is left to setVisibility.
        rootView.setVisibility(View.INVISIBLE);

        timer = new DelayedTask(timerHandler);
    }

    /**
     * Registers queueHandler on the counter and fills the labels from the counter's current item.
     * A user with onlineStatus 0 gets the anonymous name and an empty avatar url.
     */
    public void bind(GiftCounter queue) {
        this.queue = queue;
        // 注册队列状态变更事件
        this.queue.setListener(queueHandler);

        GiftCommand command = this.queue.getItem();
        ChatUserInfo chatUserInfo = command.getUser();
        String username = chatUserInfo != null ? chatUserInfo.getDisplayName() : "";
        String url = chatUserInfo != null ? chatUserInfo.getPic() : "";
        if (command.getUser() != null && command.getUser().onlineStatus == 0) {
            username = "神秘人";
            url = "";
        }
        nameView.setText(username);
        descView.setText(describe(command));
        ImageLoader.loadWithPlaceholder(headView, url, R.drawable.def_user_icon);
        ImageLoader.load(giftView, command.getGiftImage());
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public GiftCounter getQueue() {
        LogUtils.checkNotNull(queue);
        return queue;
    }

    /**
     * The timer is cancelled before queue is dropped because TimerHandler reads queue when it
     * fires.
     */
    public void release() {
        if (timer != null && timer.isRunning()) {
            timer.cancel();
        }
        queue = null;
    }

    public ViewPropertyAnimator animateIn(float finalX, Animator.AnimatorListener listener) {
        // 准备进场图片和礼物数量
        int viewWidth = rootView.getWidth();
        // Places the banner one full width left of its target. With finalX 0 and a 300 px width,
        // it starts at -300 and moves exactly its own width.
        rootView.setX(finalX - viewWidth);
        rootView.setAlpha(1);
        giftView.setVisibility(View.INVISIBLE);
        // The count label shows 1 until the first pulse replaces it with the counter's value.
        numView.setText(String.format( " X%d", 1));

        // queueHandler keeps the caller's listener so a pulse it restarts can still lead to
        // fadeOut and the final callback.
        queueHandler.setListener(listener);

        final ViewPropertyAnimator moveAnimator = rootView.animate();
        moveAnimator.x(finalX)
            .setDuration(MOVE_DURATION)
            .setStartDelay(0)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);

                    // 打开硬件加速
                    rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A ViewPropertyAnimator belongs to its view and keeps its listener, so the
                    // listener is removed here to stop it firing for later animations of rootView.
                    moveAnimator.setListener(null);

                    // 关闭硬件加速
                    rootView.setLayerType(View.LAYER_TYPE_NONE, null);

                    // 礼物图片进场
                    slideGiftIn(listener);
                }
            });
        // Returned without calling start. ViewPropertyAnimator begins on its own on the next
        // frame, or earlier if the caller calls start.
        return moveAnimator;
    }

    private void slideGiftIn(final Animator.AnimatorListener listener) {
        // The gift image starts one image width left of the banner's left edge and ends the margin
        // to the right of the info layout's right edge.
        int x = rootView.getLeft();
        giftView.setX(x - giftView.getWidth());
        giftView.setVisibility(View.VISIBLE);

        int giftLeft = infoLayout.getRight();
        int giftLeftMargin =  rootView.getContext().getResources().getDimensionPixelOffset(R.dimen.gift_show_gift_img_margin_left);
        giftLeft += giftLeftMargin;

        final ViewPropertyAnimator slideAnimator = giftView.animate();
        slideAnimator.x(giftLeft).setDuration(SLIDE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideAnimator.setListener(null);
                giftView.setLayerType(View.LAYER_TYPE_NONE, null);

                // Pulsing starts only when the counter still has gifts to consume.
                if (queue.getRemaining() > 0) {
                    pulseCount(listener);
                }
            }
        }).start();
    }

    /**
     * Consumes one gift and shows the count the counter returns. It then scales the label up to
     * 1.7x and back over 40 ms each, about 80 ms per pulse. The shrink's end callback either calls
     * this method again while getRemaining is above 0 or starts the hold timer.
     */
    private void pulseCount(final Animator.AnimatorListener listener) {
        // 更新礼物的数量
        int count = queue.consumeOne();
        numView.setText(String.format(" X%d", count));
        // Scale is reset to 1 so every pulse starts from normal size.
        numView.setScaleX(1);
        numView.setScaleY(1);

        // 放大动画
        ViewPropertyAnimator anim = numView.animate();
        anim.scaleX(1.7f).scaleY(1.7f).setDuration(SCALE_DURATION)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 缩小动画
                    numView.animate().scaleX(1).scaleY(1)
                        .setDuration(SCALE_DURATION).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            numView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            numView.setLayerType(View.LAYER_TYPE_NONE, null);
                            if (queue.getRemaining() > 0) {
                                pulseCount(listener);
                            } else {
                                // 起动计时器，稍后清场
                                timerHandler.setListener(listener);
                                // Starts the HOLD_DURATION hold. While it runs, QueueHandler can
                                // cancel it and resume pulsing when more gifts arrive.
                                timer.start(HOLD_DURATION, 1);
                            }
                        }
                    });
                }
            });
    }

    private void fadeOut(final Animator.AnimatorListener listener) {
        final ViewPropertyAnimator animator = rootView.animate();
        animator.alpha(0).setDuration(FADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.setListener(null);
                rootView.setLayerType(View.LAYER_TYPE_NONE, null);
                LogUtils.checkNotNull(listener);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        }).start();
    }

    private String describe(GiftCommand command) {
        int giftCnt = 1;
        // The description always uses a count of 1, so a gift named X yields 送了1个X.
        return "送了" + (giftCnt + "个") + command.getGiftName();
    }

    // 越过终点后回弹的插值器
    private static class BounceInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float input) {
            // Returns a series of parabolas. Below about 0.364 the value rises as 7.5625 times
            // input squared, so 0.2 gives about 0.30. The next segment peaks at 1.25 when input is
            // 0.54545456, the third bottoms at 0.9375 at 0.8181818, and the last ends at 1.0 when
            // input reaches 1.
            if (input < 0.36363637f) {
                return 7.5625f * input * input;
            } else if (input < 0.72727275f) {
                input -= 0.54545456f;
                return 1.25f - 7.5625f * input * input;
            } else if (input < 0.9090909090909091) {
                input -= 0.8181818f;
                return 7.5625f * input * input + 0.9375f;
            } else {
                input -= 0.95454544f;
                return 1.015625f - 7.5625f * input * input;
            }
        }
    }

    /**
     * Acts only during the hold: if the timer is running when the remaining count is above 0, it
     * cancels the hold and resumes pulsing. During the entrance or an active pulse, the running
     * chain picks up new gifts through its own getRemaining checks.
     */
    private class QueueHandler implements GiftCounter.CountListener {
        private Animator.AnimatorListener listener;

        public void setListener(Animator.AnimatorListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCountChanged(int remaining) {
            if (remaining > 0) {
                if (timer.isRunning()) {
                    timer.cancel();
                    pulseCount(listener);
                }
            }
        }
    }

    private class TimerHandler implements DelayedTask.DelayedTaskCallback {
        private Animator.AnimatorListener listener;

        public void setListener(Animator.AnimatorListener listener) {
            this.listener = listener;
        }
        /**
         * When the hold ends, pulses again if gifts are left. Otherwise it closes the counter and
         * fades out, and the fade is what delivers the caller's onAnimationEnd.
         */
        @Override
        public void onTimerFinished(DelayedTask timer) {
            if (queue.getRemaining() > 0) {
                pulseCount(listener);
            } else {
                // 礼物队列消费完后，关闭队列
                queue.close();
                // 隐藏view
                fadeOut(listener);
            }
        }
    }

}
