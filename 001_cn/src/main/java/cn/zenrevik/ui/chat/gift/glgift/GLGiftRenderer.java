/*
 * A GLSurfaceView renderer that sets up a transparent, alpha-blended surface and forwards surface
 * lifecycle, frame drawing and gift requests to a GLGiftScene. onDrawFrame throttles to about 30
 * frames per second by sleeping the GL thread, then clears the screen and lets the scene draw. The
 * add, start, stop and release calls pass straight through to the scene.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLGiftRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "GLGiftRenderer";
    private GLGiftScene scene;

    // frame control
    private long lastSwapTimeMs = 0L;
    /**
     * The elapsedRealtime, in ms, at which the last frame's throttle finished; it is the reference
     * for the next sleep.
     */
    private long lastFrameTimeMs = 0L;
    private int frameCount = 0;

    public GLGiftRenderer(Context context) {
        scene = new GLGiftScene(context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // setup opengl
        // transparent background, fill screen when call glClear
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Blending with source alpha lets the transparent pixels of PNG textures show the content
        // behind the surface.
        GLES20.glEnable(GLES20.GL_BLEND);
        // turn on blend mode to make transparent png blend with background image
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        scene.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 用于将通过裁剪的图元进行基于窗口
        // 个坐标的转换 (注：窗口与视锥相对固定)
        GLES20.glViewport(0, 0, width, height);
        // This runs after glViewport has used the real size; only the scene receives the clamped
        // height, never 0.
        if (height == 0) { //Prevent A Divide By Zero By
            height = 1; //Making Height Equal One
        }
        scene.onSurfaceChanged(width, height);
    }

    /*将每一个渲染工作均带入下列函数*/
    @Override
    public void onDrawFrame(GL10 gl) {
        limitFrameRate(30);
        prepareFrame();

        // clear
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // This clear color affects the next glClear, not the clear just done.
        GLES20.glClearColor(0f, 0f, 0f, 0f);

        scene.drawFrame();
    }

    private void prepareFrame() {
    }

    /**
     * The frame budget is 1000 / 30 = 33 ms in integer math. For example, if the last frame ended
     * 10 ms ago, the thread sleeps 23 ms; if 40 ms have passed, it does not sleep. The timestamp
     * is taken after the sleep.
     */
    private void limitFrameRate(int fsp) {
        long diff = SystemClock.elapsedRealtime() - lastFrameTimeMs;
        long plus = 1000 / fsp - diff;
        if (plus > 0) {
            SystemClock.sleep(plus);
        }
        lastFrameTimeMs = SystemClock.elapsedRealtime();
    }

    public void addGift(int giftResId, int count) {
        scene.addGift(giftResId, count);
    }

    public void addGift(Bitmap bitmap, int count) {
        scene.addGift(bitmap, count);
    }

    public void addGift(String giftPath, int count) {
        scene.addGift(giftPath, count);
    }

    public void start() {
        scene.start();
    }

    public void stop() {
        scene.stop();
    }

    public void release() {
        scene.release();
    }
}
