/*
 * Base class for gift sprites. It holds the image source (bitmap, resource id or file path), the
 * bounds, the lifecycle flags, the GL texture id and the vertex buffer. Subclasses implement
 * prepare to build vertices and load the texture, and render to draw. draw points a
 * GLGiftProgram's position and texture-coordinate attributes at the interleaved vertex buffer. A
 * sprite is drawable only when ready and textureLoaded are both true, and release clears alive.
 */
package cn.zenrevik.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

public abstract class GLGiftSprite {
    protected static final long NO_DELAY_MS = 0L;
    /**
     * 每一个部件的动画时长
     */
    protected static final long FADE_IN_MS = 2 * 1000L;
    protected static final long HOLD_MS = 3 * 1000L;
    protected final static long START_DELAY_MS = NO_DELAY_MS;
    protected static final long FADE_OUT_MS = 2 * 1000L;
    /**
     * Public and not final, so any change affects every sprite; the value 5000 equals FADE_IN_MS +
     * HOLD_MS.
     */
    public static long DEFAULT_LIFETIME_MS = 5 * 1000L;

    /**
     * 16 bytes per vertex means 4 floats: 2 position components followed by 2 texture components.
     */
    protected static final int VERTEX_STRIDE_BYTES = 4 * 4;

    protected boolean alive = true;
    protected boolean ready = false;
    protected boolean textureLoaded = false;

    /**
     * 初始化位置
     */
    protected float originX, originY, width, height;

    protected VertexBuffer vertexBuffer;

    protected static final float SPEED_FAST = 0.25f;
    protected static final float SPEED_MEDIUM = 0.20f;
    protected static final float SPEED_SLOWEST = 0.1f;
    protected static final float SPEED_SLOW = 0.15f;

    protected static final int TEXCOORD_COMPONENTS = 2;
    protected static final int POSITION_COMPONENTS = 2;

    protected int textureId;
    protected int imageResId;
    protected Bitmap bitmap;
    protected String imagePath;
    /*粒子运动*/
    protected Particle[] particles;
    private Context context;

    public GLGiftSprite(Context context) {
        this.context = context;
    }

    /**
     * Deletes the GL texture, so it must run on the GL thread; if no texture was ever loaded the
     * id is 0, which glDeleteTextures ignores.
     */
    public void release() {
        alive = false;
        GLES20.glDeleteTextures(1, new int[]{getTextureId()}, 0);
    }

    public void setSource(int imageResId, Bitmap bitmap, String imagePath) {
        this.imageResId = imageResId;
        this.bitmap = bitmap;
        this.imagePath = imagePath;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setBounds(float originX, float originY, float width, float height) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }

    /**
     * Tries the sources in order: the bitmap, then a resource id above 0, then a non-empty path.
     * textureLoaded becomes true only for an id above 0. If no source is set, the sprite stays
     * undrawable and prepare retries on every frame.
     */
    protected void loadTexture() {
        if (!textureLoaded) {
            if (bitmap != null) {
                textureId = TextureLoader.loadTexture(bitmap, true);
            } else if (imageResId > 0) {
                textureId = TextureLoader.loadTexture(context, imageResId);
            } else if (!TextUtils.isEmpty(imagePath)) {
                textureId = TextureLoader.loadTexture(imagePath);
            }
            textureLoaded = textureId > 0;
        }
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isDrawable() {
        return ready && textureLoaded;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Only binds the two attributes; the draw call itself happens in the subclass's render.
     */
    public void draw(GLGiftProgram program) {
        if (isAlive() && isDrawable()) {
            /*找到这个方法中装配顶点的数据*/
            vertexBuffer.setVertexAttribPointer(0, program.getPositionLocation(), POSITION_COMPONENTS, VERTEX_STRIDE_BYTES);
            // Texture coordinates start at offset POSITION_COMPONENTS, right after the two
            // position floats of each 16-byte vertex.
            vertexBuffer.setVertexAttribPointer(POSITION_COMPONENTS, program.getTexCoordLocation(), TEXCOORD_COMPONENTS, VERTEX_STRIDE_BYTES);
        }
    }

    public abstract void render();

    public abstract void prepare();
}
