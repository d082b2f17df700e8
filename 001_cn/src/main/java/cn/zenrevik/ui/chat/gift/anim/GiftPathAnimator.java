/*
 * Moves a view across the screen along three joined curve segments while scaling it up, and
 * separately builds a fade-out animator. initPaths fills the shared static PathMeasure and the
 * three Paths from the screen width and dp sizes. createFlyAnimator calls initPaths on first use,
 * then chains three ValueAnimators whose update callbacks hand each segment to moveAlongPath. The
 * segments meet end to start: top ends where middle begins, and middle ends where bottom begins.
 * The state is static and shared by every caller, so the paths keep the screen width read at the
 * first init.
 */
package cn.zenrevik.ui.chat.gift.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;

/**
 * 沿着路径播放动画
 */
public class GiftPathAnimator {

    /**
     * A single measurer shared by all update callbacks; moveAlongPath points it at the current
     * segment on every frame.
     */
    private static PathMeasure pathMeasure;
    /**
     * 曲线路径
     */
    private static Path topPath, middlePath, bottomPath;

    /**
     * Shifts each position right and up in moveAlongPath, and also sets how far the middle segment
     * drops. It stays 0 until initPaths runs.
     */
    private static int offsetPx = 0;

    /**
     * Calling this again replaces all three paths. Example: on a 1080 px wide screen, screenWidth
     * / 2 is 540, so the middle segment runs horizontally from 540 − c to 540 + c, where c is the
     * 50 dp value in pixels.
     */
    public static void initPaths() {
        pathMeasure = new PathMeasure();

        topPath = new Path();
        middlePath = new Path();
        bottomPath = new Path();

        int screenWidth = ScreenUtils.getScreenWidth();
        int startPx = DimenUtils.dpToPx(40f);
        int centerRatel = DimenUtils.dpToPx(50f);
        int endPx = DimenUtils.dpToPx(200f);
        offsetPx = DimenUtils.dpToPx(20f);

        topPath.moveTo(0, startPx);
        // The control point sits on the left edge at 0.8 of the end height. The curve therefore
        // falls down the left side and then bends right toward the center.
        topPath.quadTo(0, endPx * 0.8f, screenWidth / 2 - centerRatel, endPx);

        middlePath.moveTo(screenWidth / 2 - centerRatel, endPx);
        middlePath.lineTo(screenWidth / 2 + centerRatel, endPx + offsetPx);

        bottomPath.moveTo(screenWidth / 2 + centerRatel, endPx + offsetPx);
        // The control point and end point lie far past the screen (x at twice the width, y at
        // three times the width). The last segment therefore carries the view off the right and
        // bottom edges.
        bottomPath.quadTo(screenWidth * 2, endPx * 1.5f, screenWidth * 2, screenWidth * 3);
    }


    /**
     * Returns null for a null view. The returned set is already started, and the whole flight
     * lasts 800 + 1200 + 1000 = 3000 ms. The two scale animators are started on their own and are
     * not in the set, so cancelling the returned Animator leaves them running.
     */
    public static Animator createFlyAnimator(final View view) {
        if (view == null) {
            return null;
        }
        if (topPath == null || middlePath == null || bottomPath == null) {
            initPaths();
        }

        ValueAnimator topValueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        topValueAnimator.setDuration(800);
        // An accelerate factor of 1 maps time t to t², so each segment starts slowly. Halfway
        // through its duration the view is only a quarter of the way along the segment.
        topValueAnimator.setInterpolator(new AccelerateInterpolator(1f));
        topValueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        moveAlongPath(view, valueAnimator, topPath);
                    }
                });

        ValueAnimator middleValueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        middleValueAnimator.setDuration(1200);
        middleValueAnimator.setInterpolator(new AccelerateInterpolator(1f));
        middleValueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        moveAlongPath(view, valueAnimator, middlePath);
                    }
                });

        ValueAnimator bottomValueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        bottomValueAnimator.setDuration(1000);
        bottomValueAnimator.setInterpolator(new AccelerateInterpolator(1f));
        bottomValueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        moveAlongPath(view, valueAnimator, bottomPath);
                    }
                });

        // Grows from 0.1 to full size over 800 ms, the same as the top segment, so the view
        // reaches full size as it arrives at the center.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1f);
        scaleXAnimator.setDuration(800);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1f);
        scaleYAnimator.setDuration(800);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(topValueAnimator, middleValueAnimator, bottomValueAnimator);
        animatorSet.start();
        scaleXAnimator.start();
        scaleYAnimator.start();
        return animatorSet;
    }

    /**
     * Turns the animated fraction into a distance along the path. For example, 0.5 on a path 400
     * px long gives the point at 200 px. The view is centered on that point by subtracting half
     * its width and height, then offset. If the view is not laid out yet, its width and height are
     * 0 and no centering happens.
     */
    private static void moveAlongPath(View view, ValueAnimator valueAnimator, Path path) {
        float value = (Float) valueAnimator.getAnimatedValue();
        float[] position = new float[2];
        pathMeasure.setPath(path, false);
        pathMeasure.getPosTan(pathMeasure.getLength() * value,
                position, null);
        int x =
                (int) (position[0]) - (view.getWidth() / 2) + offsetPx;
        int y =
                (int) (position[1]) - (view.getHeight() / 2) - offsetPx;
        view.setX(x);
        view.setY(y);
    }

    /**
     * Holds alpha between 0.9 and 1 for 3700 ms, then fades to 0 in 300 ms, 4000 ms in total. The
     * set is returned unstarted, and a null view is not checked here.
     */
    public static Animator createFadeAnimator(final View view) {
        ObjectAnimator scaleAnimator1 = ObjectAnimator.ofFloat(view, "alpha", 0.9f, 1f);
        scaleAnimator1.setDuration(3700);

        ObjectAnimator scaleAnimator2 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        scaleAnimator2.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scaleAnimator1, scaleAnimator2);
        return animatorSet;
    }
}
