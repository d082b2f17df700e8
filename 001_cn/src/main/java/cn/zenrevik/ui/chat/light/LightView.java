package cn.zenrevik.ui.chat.light;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Floating "lights": each added picture rises from the bottom at the start X, swaying sideways
 * and fading out near the top, in three seconds.
 */
public class LightView extends View {

    private static final long DURATION = 3000;

    /** One picture to float up, drawn at the given size. */
    public static class LightItem {
        final Bitmap bitmap;
        final float width;
        final float height;
        long startTime;
        float sway;
        float phase;

        public LightItem(Bitmap bitmap, float width, float height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }
    }

    /** A light added from the chat panel. */
    public static class LightFrame extends LightItem {
        public LightFrame(Bitmap bitmap, float width, float height) {
            super(bitmap, width, height);
        }
    }

    private final List<LightItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private final Random random = new Random();
    private float startX = -1;
    private boolean running;

    public LightView(Context context) {
        this(context, null);
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts with no lights showing. */
    public void init() {
        items.clear();
        running = true;
        invalidate();
    }

    /** Horizontal position, in pixels, the lights rise from; by default the middle. */
    public void setStartX(float x) {
        this.startX = x;
    }

    public void addLight(LightItem item) {
        if (item == null || item.bitmap == null || !running) {
            return;
        }
        item.startTime = SystemClock.uptimeMillis();
        item.sway = (random.nextFloat() * 0.6f + 0.2f) * item.width * 2;
        item.phase = random.nextFloat() * (float) Math.PI * 2;
        items.add(item);
        postInvalidateOnAnimation();
    }

    /** Takes away the lights showing; new ones still rise. */
    public void stop() {
        items.clear();
        invalidate();
    }

    /** Takes away the lights and stops taking new ones, until init. */
    public void release() {
        running = false;
        items.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float baseX = startX >= 0 ? startX : getWidth() / 2f;
        Iterator<LightItem> it = items.iterator();
        while (it.hasNext()) {
            LightItem item = it.next();
            float t = (now - item.startTime) / (float) DURATION;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            float cy = getHeight() - item.height / 2 - t * (getHeight() - item.height);
            float cx = baseX + (float) Math.sin(item.phase + t * Math.PI * 2) * item.sway * t;
            float scale = Math.min(1f, 0.4f + t * 3);
            float w = item.width * scale / 2;
            float h = item.height * scale / 2;
            dst.set(cx - w, cy - h, cx + w, cy + h);
            paint.setAlpha((int) (255 * (t < 0.7f ? 1f : (1f - t) / 0.3f)));
            canvas.drawBitmap(item.bitmap, null, dst, paint);
        }
        if (!items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
