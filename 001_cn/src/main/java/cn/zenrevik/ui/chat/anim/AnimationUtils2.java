package cn.zenrevik.ui.chat.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Animations of the barrage items.
 */
public class AnimationUtils2 {

    /**
     * Slides the view in from the right edge of its parent, holds it for two seconds and slides it
     * out to the left while fading. The animator is already started when it is returned; the
     * listener hears its start and end.
     */
    public static Animator createAnimator(View view, Animator.AnimatorListener listener) {
        View parent = (View) view.getParent();
        float width = parent != null && parent.getWidth() > 0 ? parent.getWidth()
                : view.getResources().getDisplayMetrics().widthPixels;

        ObjectAnimator enter = ObjectAnimator.ofFloat(view, "translationX", width, 0f);
        enter.setDuration(500);
        enter.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator leave = ObjectAnimator.ofFloat(view, "translationX", 0f, -width);
        leave.setDuration(500);
        leave.setStartDelay(2000);
        leave.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fade.setDuration(500);
        fade.setStartDelay(2000);

        AnimatorSet set = new AnimatorSet();
        set.play(enter);
        set.play(leave).with(fade).after(enter);
        if (listener != null) {
            set.addListener(listener);
        }
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        set.start();
        return set;
    }
}
