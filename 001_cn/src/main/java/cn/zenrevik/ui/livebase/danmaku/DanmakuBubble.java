/*
 * Draws one scrolling danmaku bubble: a nine-patch background, a circular avatar on the left and
 * two single lines of text, primary above secondary. The constructor loads the avatar and
 * background, then initLayout measures the text, builds the layouts and sizes the paints. Each
 * draw call paints at the current position and then moves the bubble left by the shared speed
 * times alpha, so a host view that draws every frame makes it scroll. The avatar may arrive later
 * from an asynchronous fetch, and until then draw skips it. After release the bubble must not be
 * drawn again, since its paints are cleared.
 */
package cn.zenrevik.ui.livebase.danmaku;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.utils.EmojiManager;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 气泡
 * 
 */
public class DanmakuBubble implements DanmakuItem {

    /**
     * Single-line layouts, each exactly as wide as its text, so neither wraps.
     */
    private StaticLayout primaryLayout, secondaryLayout;
    private CharSequence primaryText, secondaryText;
    private TextPaint textPaint;
    /**
     * posX is the left edge of the text, and the avatar and background are drawn to its left; both
     * values are canvas pixels.
     */
    private int posX, posY;
    /**
     * bubbleWidth is the wider of the two text layouts; lineHeight comes from measureLineHeight
     * and also sets the emoji size.
     */
    private int bubbleWidth, lineHeight;
    //padding
    private int padding;
    //头像
    private Bitmap avatar;
    //darwble资源
    private Bitmap backgroundBitmap;
    /**
     * Built from the nine-patch chunk of backgroundBitmap so the background stretches to any
     * bubble width.
     */
    private NinePatch backgroundPatch;
    //屏幕的宽度
    private int screenWidth;
    //文本的颜色
    private int textColor, primaryColor, secondaryColor;
    private int textSize;
    private String avatarUrl;
    private Context context;
    /**
     * draw multiplies speed by this, so it scales how far the bubble moves per frame; draw does
     * not use it for transparency.
     */
    private float alpha = 1.0f;
    /**
     * Pixels moved per draw call, shared by every bubble through the static setter.
     */
    private static int speed = 3;

    /**
     * gap is 3dp in pixels and spaces the avatar, the background and the text from one another.
     */
    private float cornerRadius,gap;
    private Paint borderPaint;
    /**
     * Avatar side length in pixels (26dp), and also the amount posX is shifted right so the avatar
     * fits before the text.
     */
    private float avatarSize;


    private int bubbleOffset;//背景偏移

    public DanmakuBubble(final Context context, final CharSequence primaryText, final CharSequence secondaryText,
                         final String avatarUrl, final int posX) {
        // Uses y 0, layer 0, offset 0 and alpha 1.
        this(context, primaryText, secondaryText, avatarUrl, posX, 0, 0, 0, 1.0f);
    }

    public DanmakuBubble(Context context, final CharSequence primaryText,final CharSequence secondaryText,
                          final String avatarUrl, final int posX, final int posY, final int layer, int bubbleOffset, float alpha) {
        this.context = context;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.posX = posX;
        this.posY = posY;
        this.avatarUrl = avatarUrl;
        loadAvatar();
        setLayer(layer);
        // Order matters: a positive offset makes setBubbleOffset run initLayout early while
        // keeping posX, and the final initLayout then adds avatarSize to posX exactly once.
        setBubbleOffset(bubbleOffset);
        this.alpha = alpha;
        initLayout();
    }

    /**
     * An empty URL uses the default icon without cropping; a bitmap ImageLoader already holds is
     * circle-cropped at once; otherwise Fresco decodes it asynchronously and avatar stays null
     * until the callback. Any exception is printed and swallowed.
     */
    private void loadAvatar() {
        try {
            if (backgroundBitmap == null) {
                backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.danmu_show_view_bg);
            }
            if (backgroundBitmap != null) {
                backgroundPatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(),
                        null);
            }
            if (!StringUtils.isNotEmpty(avatarUrl)) {
                avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_user_icon);
            } else {
                Bitmap bm = ImageLoader.fetchBitmap(avatarUrl);
                if (bm == null) {
                    ImageRequest request = ImageRequest.fromUri(avatarUrl);
                    //直接获取Bitmap
                    DataSource<CloseableReference<CloseableImage>> dataSource =
                            Fresco.getImagePipeline().fetchDecodedImage(request, null);
                    // Callbacks run on the UI thread through the immediate executor, which is the
                    // thread LiveDanmakuView.onDraw draws on.
                    dataSource.subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            avatar = toCircle(bitmap);
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            // After release context is null, so a late failure is dropped instead
                            // of decoding the icon.
                            if (context == null) {
                                return;
                            }
                            avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_user_icon);
                        }
                    }, UiThreadImmediateExecutorService.getInstance());

                } else {
                    avatar = toCircle(bm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**将bitmap转圆*/
    private Bitmap toCircle(Bitmap bm){
        // The side is the shorter dimension and the bitmap is drawn at the origin, so its top-left
        // square is kept. Example: 200x100 gives a 100x100 output showing the left 100 columns
        // inside a radius-50 circle. If an exception is thrown before the output exists, null is
        // returned.
        Bitmap output =null;
        try {
            //1. 获得bitmap宽高的最小值
            int width = bm.getWidth();
            int height = bm.getHeight();
            //2.裁剪的尺寸
            int cutWidth = width > height ? height: width;
            //3.初始化画笔
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            //4.创建裁剪后大小的bitmap对象
            output = Bitmap.createBitmap(cutWidth, cutWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            //5.画一个圆
            canvas.drawCircle(cutWidth/2, cutWidth/2, cutWidth/2, paint);
            //6.相交取SRC_IN
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bm, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Each call adds avatarSize to posX, so a caller that reruns it must save and restore posX, as
     * setBubbleOffset does.
     */
    private void initLayout() {
        screenWidth = ScreenUtils.getScreenWidth();
        Resources resources = context.getResources();
        primaryColor = resources.getColor(R.color.kw_common_cl_white_alpha_75);
        textColor = Color.WHITE;
        secondaryColor = resources.getColor(R.color.kw_common_cl_black_alpha_30);
        padding = DimenUtils.dpToPx(10);
        textSize = DimenUtils.dpToPx(12);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Measured before the emoji spans are added so the emoji can be sized to one text line.
        lineHeight = measureLineHeight(textPaint);
        secondaryText = EmojiManager.getInstance().addEmojiSpans(secondaryText, context, lineHeight);
        // Width is the desired text width plus 1, making up for the truncating cast so the line
        // does not wrap. Example: 87.4px becomes 88.
        primaryLayout = new StaticLayout(primaryText, textPaint,
                (int)  Layout.getDesiredWidth(primaryText, 0, primaryText.length(), textPaint)+1,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        secondaryLayout = new StaticLayout(secondaryText, textPaint,
                (int)  Layout.getDesiredWidth(secondaryText, 0, secondaryText.length(), textPaint)+1,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        int width = secondaryLayout.getWidth() > primaryLayout.getWidth() ?
                secondaryLayout.getWidth() : primaryLayout.getWidth();
        bubbleWidth = width;

        borderPaint= new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        borderPaint.setColor(context.getResources().getColor(R.color.kw_common_cl_white_alpha_60));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(2));

        cornerRadius =  dpToPx(16);

        gap = dpToPx(3);
        avatarSize = dpToPx(26);

        // Shifts the text right by the avatar width so the avatar occupies the space left of posX.
        posX += avatarSize;
    }

    /**
     * Unrounded float conversion using the ScreenUtils density; dpToPixels below rounds to an int
     * from the context's metrics.
     */
    public static float dpToPx(float dp) {
        return  dp * ScreenUtils.getDensity();
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.save();
        // Coordinates below are relative to (posX, posY), so negative x lies left of the text.
        canvas.translate(posX, posY);

        if (backgroundPatch != null) {
            RectF backgroundRectF= new RectF(-avatarSize-gap,-gap+4,bubbleWidth+gap*6,lineHeight+lineHeight+gap-4);
            backgroundPatch.draw(canvas, backgroundRectF);
        }

        if (avatar != null) {
            // The avatar box ends two gaps before the text; the circle drawn after it is a 2dp
            // outline around the avatar.
            RectF rect = new RectF(-avatarSize-gap, gap*2, (-gap*2), avatarSize+gap);
            canvas.drawBitmap(avatar, null, rect, null);
            float cx=-(avatarSize+gap)/2-gap;
            float cy=(lineHeight*2f+gap/2.5f)/2;
            float r=(avatarSize-gap/3)/2;
            canvas.drawCircle(cx, cy, r, borderPaint);
        }

        canvas.restore();

        canvas.save();
        canvas.translate(posX, posY+gap/1.5f);
        // Color and size are set again before each layout draws because both layouts share
        // textPaint.
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        primaryLayout.draw(canvas);
        canvas.restore();

        canvas.save();
        // The secondary line starts one lineHeight below the top, while the primary line is only
        // nudged down by gap/1.5.
        canvas.translate(posX, posY + lineHeight);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        secondaryLayout.draw(canvas);
        canvas.restore();

        // The result is truncated back to int. Example: speed 3 and alpha 0.5 move posX from 100
        // to 98.
        posX -= speed * alpha;
    }

    @Override
    public void setBubbleOffset(int offset){
        // A positive offset is stored in pixels and the layout rebuilt with posX kept; zero or
        // negative falls back to 12dp. Example: offset 5 at density 2 stores 10.
        if (offset > 0){
            bubbleOffset = dpToPixels(context, offset);
            int x = posX;
            initLayout();
            posX = x;
        }else {
            bubbleOffset = dpToPixels(context, 12);
        }
    }

    @Override
    public void setLayer(int layer) {
    }

    @Override
    public void setPosition(int x, int y) {
        // x is where the avatar side begins; adding avatarSize puts the text start after it,
        // matching the shift in initLayout.
        posX = x + (int) avatarSize;
        posY = y;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public boolean isOutOfScreen() {
        // True once the text's right edge has passed the left screen edge, that is posX <
        // -bubbleWidth. Example: width 150 at posX -151 is out.
        return posX < 0 && Math.abs(posX) > bubbleWidth;
    }

    @Override
    public void release() {
        // draw must not be called after this, because textPaint and borderPaint become null.
        context = null;
        textPaint = null;
        borderPaint = null;
        if (avatar != null) {
            avatar.recycle();
            avatar = null;
        }
    }

    @Override
    public int getWidth() {
        return bubbleWidth;
    }

    @Override
    public int getHeight() {
        // Returns the height of a single text line, not of the two-line bubble.
        return lineHeight;
    }

    @Override
    public int getX() {
        // Left edge of the text, not of the avatar.
        return posX;
    }

    @Override
    public int getY() {
        return posY;
    }

    @Override
    public boolean collidesWith(DanmakuItem item) {
        // Ignores this bubble and reports whether the other item still extends past the right
        // screen edge. Example: screen 1080, x 1000, width 150 gives 1150 > 1080, so true.
        return (item.getWidth() + item.getX()> screenWidth);
    }

    public static int getSpeed() {
        return speed;
    }

    public static void setSpeed(int s) {
        // Changes the speed of every bubble at once, including those already moving.
        speed = s;
    }

    private static int dpToPixels(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

    private static int measureLineHeight(TextPaint tp) {
        Paint.FontMetrics fontMetrics = tp.getFontMetrics();
        // Height from the font's top to its descent, rounded up, plus 2px.
        return (int)Math.ceil(fontMetrics.descent - fontMetrics.top)+2;
    }
}
