/*
 * Keeps the sprite being drawn plus a queue of waiting particle sprites, and maps the surface to
 * scene coordinates. The GL thread is expected to call onSurfaceCreated, then onSurfaceChanged,
 * then drawFrame. drawFrame takes the next sprite only after the current one stops being alive.
 * stop, start and release only set volatile flags or clear the queue, and the GL thread acts on
 * the flags in its next frame.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import cn.zenrevik.base.log.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 礼物动画场景：addGift 可在任意线程调用，礼物排队，一次播放一个；
 * 其余方法在 GL 线程由 GLGiftRenderer 调用。场景坐标 x 为 [-1, 1]，y 按宽高比伸展。
 */
public class GLGiftScene {
    private static final String TAG = "GLGiftScene";

    private final Context context;
    /**
     * Filled by addGift callers and polled by the GL thread, so it is a concurrent queue.
     */
    private final ConcurrentLinkedQueue<GLGiftSprite> pending = new ConcurrentLinkedQueue<GLGiftSprite>();
    private final float[] projectionMatrix = new float[16];
    private GLGiftProgram program;
    private GLGiftSprite current;
    private float left = -1f;
    private float bottom = -1f;
    private float sceneWidth = 2f;
    private float sceneHeight = 2f;
    private volatile boolean running = true;
    private volatile boolean releaseRequested = false;

    public GLGiftScene(Context context) {
        this.context = context;
        Matrix.setIdentityM(projectionMatrix, 0);
    }

    public void onSurfaceCreated() {
        // The program is rebuilt for each new context. Until the first call, drawFrame draws
        // nothing because program is null.
        program = new GLGiftProgram(context);
        // 旧上下文的纹理已随上下文销毁，正在播放的礼物丢弃
        current = null;
    }

    public void onSurfaceChanged(int width, int height) {
        // Sizes of zero or less are raised to 1, so the aspect division below never divides by
        // zero.
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        // The shorter side always spans [-1, 1]. A 1080 x 1920 portrait surface gives aspect 1.78:
        // y runs from -1.78 to 1.78, left -1, bottom -1.78, size 2 x 3.56. A 1920 x 1080 surface
        // gives the same numbers with x and y swapped.
        if (height >= width) {
            float aspect = (float) height / width;
            Matrix.orthoM(projectionMatrix, 0, -1f, 1f, -aspect, aspect, -1f, 1f);
            left = -1f;
            bottom = -aspect;
            sceneWidth = 2f;
            sceneHeight = 2f * aspect;
        } else {
            float aspect = (float) width / height;
            Matrix.orthoM(projectionMatrix, 0, -aspect, aspect, -1f, 1f, -1f, 1f);
            left = -aspect;
            bottom = -1f;
            sceneWidth = 2f * aspect;
            sceneHeight = 2f;
        }
    }

    public void drawFrame() {
        // This is checked before the running flag, so cleanup happens even while stopped. Nothing
        // in this class clears the flag, so every later frame only repeats the cleanup.
        if (releaseRequested) {
            releaseSprites();
            return;
        }
        if (!running || program == null) {
            return;
        }
        if (current != null && !current.isAlive()) {
            current = null;
        }
        if (current == null) {
            current = pending.poll();
            if (current == null) {
                return;
            }
            // Bounds are set once, when the sprite leaves the queue; a resize during its run keeps
            // the old bounds.
            current.setBounds(left, bottom, sceneWidth, sceneHeight);
        }
        GLGiftSprite sprite = current;
        if (sprite.isDrawable()) {
            program.useProgram();
            program.setUniforms(projectionMatrix, sprite.getTextureId());
            sprite.draw(program);
        }
        // 未就绪时 render 先准备粒子和纹理
        sprite.render();
    }

    /**
     * All three overloads build the sprite with the count's dot layout and differ only in where
     * the picture comes from.
     */
    public void addGift(int giftResId, int count) {
        GLGiftParticleSprite sprite = new GLGiftParticleSprite(context, new GiftData(count));
        sprite.setImageResId(giftResId);
        enqueue(sprite);
    }

    public void addGift(Bitmap bitmap, int count) {
        GLGiftParticleSprite sprite = new GLGiftParticleSprite(context, new GiftData(count));
        sprite.setBitmap(bitmap);
        enqueue(sprite);
    }

    public void addGift(String giftPath, int count) {
        GLGiftParticleSprite sprite = new GLGiftParticleSprite(context, new GiftData(count));
        sprite.setImagePath(giftPath);
        enqueue(sprite);
    }

    private void enqueue(GLGiftSprite sprite) {
        // Once release has been called, new gifts are dropped instead of queued.
        if (releaseRequested) {
            Logger.debug(TAG, "scene released, gift dropped");
            return;
        }
        pending.offer(sprite);
    }

    public int getPendingCount() {
        return pending.size();
    }

    /**
     * 恢复绘制（新建的场景本来就在绘制）
     */
    public void start() {
        running = true;
    }

    /**
     * 暂停绘制，排队的礼物保留
     */
    public void stop() {
        running = false;
    }

    /**
     * 清空排队的礼物；正在播放的礼物的纹理在下一帧于 GL 线程释放
     */
    public void release() {
        // Callable off the GL thread because it touches only the volatile flag and the concurrent
        // queue.
        releaseRequested = true;
        pending.clear();
    }

    private void releaseSprites() {
        if (current != null) {
            // Only a live sprite is released; one that already finished is simply dropped.
            if (current.isAlive()) {
                current.release();
            }
            current = null;
        }
        pending.clear();
    }
}
