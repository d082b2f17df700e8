/*
 * A GLSurfaceView that hosts GLGiftRenderer on a translucent surface placed above other windows.
 * It exposes gift-adding and start/stop/release calls that clamp counts and forward them to the
 * renderer. If the device lacks OpenGL ES 2.0, or setup throws, the renderer stays null and every
 * public call does nothing.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

public class GLGiftView extends GLSurfaceView {
    private GLGiftRenderer renderer;
    private Context context;

    public GLGiftView(Context context) {
        this(context, null);
    }

    public GLGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Any exception during setup is swallowed, leaving renderer null.
        try {
            setupGl(context);
        } catch (Exception e) {
        }
    }

    private void setupGl(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (0x20000) means
        // ES 2.0.
        boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 131072;
        setVisibility(supportsEs2 ? View.VISIBLE : View.GONE);
        if (!supportsEs2) {
            return;
        }
        /*实例化opengl渲染器的必要素材*/
        setEGLContextClientVersion(2);
        // Putting the surface on top, with an 8-bit alpha config and a translucent format, lets
        // cleared zero-alpha pixels show the views beneath.
        setZOrderOnTop(true);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        renderer = new GLGiftRenderer(context);
        setRenderer(renderer);
    }

    /**
     * 添加礼物
     *
     * @param giftResId 礼物的资源id
     */
    public void addGift(int giftResId) {
        addGift(giftResId, 1);
    }

    public void addGift(int giftResId, int giftCount) {
        // Counts below 1 become 1; for example, 0 or −5 is sent as 1. The same rule applies to the
        // path and bitmap overloads.
        if (giftCount < 1) {
            giftCount = 1;
        }
        if (renderer != null) {
            renderer.addGift(giftResId, giftCount);
        }
    }

    /**
     * 添加礼物
     *
     * @param giftPath 礼物的路径
     */
    public void addGift(String giftPath) {
        addGift(giftPath, 1);
    }

    public void addGift(String giftPath, int giftCount) {
        if (giftCount < 1) {
            giftCount = 1;
        }
        if (renderer != null) {
            renderer.addGift(giftPath, giftCount);
        }
    }

    /**
     * 添加礼物
     *
     * @param bitmap 礼物的bitmap
     */
    public void addGift(Bitmap bitmap) {
        addGift(bitmap, 1);
    }

    public void addGift(Bitmap bitmap, int giftCount) {
        if (giftCount < 1) {
            giftCount = 1;
        }
        if (renderer != null) {
            renderer.addGift(bitmap, giftCount);
        }
    }


    public void start() {
        if (renderer != null) {
            renderer.start();
        }
    }

    public void stop() {
        if (renderer!=null){
            renderer.stop();
        }
    }
    public void release(){
        if (renderer!=null){
            renderer.release();
        }
    }
}
