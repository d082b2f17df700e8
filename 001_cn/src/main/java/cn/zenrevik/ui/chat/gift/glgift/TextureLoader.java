/*
 * Uploads a bitmap as a 2D texture with linear filtering and edge clamping. The bitmap can be
 * decoded from a resource, decoded from a file, or handed in. Returns the texture id, or 0 on
 * failure.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import cn.zenrevik.base.log.Logger;

/**
 * 把礼物图片加载成 GL_TEXTURE_2D 纹理；需在有 GL 上下文的线程调用，失败返回 0
 */
public class TextureLoader {
    private static final String TAG = "TextureLoader";

    public static int loadTexture(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without inScaled false, the decoder would scale the picture for screen density, giving a
        // pixel size different from the resource.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        if (bitmap == null) {
            Logger.error(TAG, "decode resource " + resourceId + " failed");
            return 0;
        }
        int id = loadTexture(bitmap, true);
        // texImage2D copies the pixels into GL, so the decoded bitmap is no longer needed once it
        // is uploaded.
        bitmap.recycle();
        return id;
    }

    public static int loadTexture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Logger.error(TAG, "decode file " + path + " failed");
            return 0;
        }
        int id = loadTexture(bitmap, true);
        bitmap.recycle();
        return id;
    }

    /**
     * 位图由调用者管理，这里不回收
     *
     * @param mipmap 是否生成 mipmap（缩小时更平滑）
     */
    public static int loadTexture(Bitmap bitmap, boolean mipmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] == 0) {
            Logger.error(TAG, "glGenTextures failed");
            return 0;
        }
        // The filter, wrap and image calls below apply to the texture bound here.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps sampling at the quad's edges from wrapping around to the opposite border
        // of the picture.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipmap) {
            // Mipmaps are generated from the level just uploaded. The mipmap min filter set above
            // samples them when the texture is drawn smaller.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        // Unbinding keeps later texture calls from changing this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }
}
