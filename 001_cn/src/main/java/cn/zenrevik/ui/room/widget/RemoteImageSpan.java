/*
 * Shows an image from a URI inline in a TextView, with a bundled placeholder shown until the image
 * arrives. Each getDrawable call made before loading finishes starts a Fresco fetch. The result is
 * copied, sized to the values from setSize, and written into ImageSpan's private drawable field by
 * reflection. The TextView's text is then set again so the span is measured and drawn with the new
 * image. getSize and draw center the image on the line with the same arithmetic as
 * CenteredImageSpan.
 */
package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.zenrevik.juxing.R;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.lang.reflect.Field;

public class RemoteImageSpan extends ImageSpan {

    private final String uri;
    private final TextView textView;

    /**
     * This is set only in the fetch callback, once both fields are replaced. Until then, every
     * getDrawable call starts another fetch, including the calls made from getSize and draw.
     */
    private boolean loaded;
    /**
     * These become the loaded drawable's bounds. They stay 0 unless setSize runs before a result
     * arrives, which would give a zero-size image.
     */
    private int width;
    private int height;

    public RemoteImageSpan(Context context, String uri, TextView textView) {
        // This is the placeholder until loading finishes; ImageSpan loads it from the resource id
        // when super.getDrawable runs.
        super(context, R.drawable.checkbox_unchecked);
        this.uri = uri;
        this.textView = textView;
    }


    /**
     * 设置显示大小
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable getDrawable() {
        if (!loaded) {
            // The subscriber runs through the immediate UI-thread executor, so the field writes
            // and setText happen on the main thread.
            Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(this.uri), null)
                    .subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            if (textView != null && bitmap != null) {
                                Resources resources = textView.getContext().getResources();
                                // The pipeline owns bitmap only for this callback, so keep a copy.
                                Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                                BitmapDrawable drawable = new BitmapDrawable(resources, copy);
                                // Width and height are read when the result arrives, not when the
                                // fetch starts.
                                drawable.setBounds(0, 0, width, height);
                                try {
                                    Field mDrawable = ImageSpan.class.getDeclaredField("mDrawable");
                                    mDrawable.setAccessible(true);
                                    mDrawable.set(RemoteImageSpan.this, drawable);

                                    // Clearing DynamicDrawableSpan's cached reference stops a
                                    // cached placeholder from being reused wherever that cache is
                                    // read.
                                    Field mDrawableRef = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                                    mDrawableRef.setAccessible(true);
                                    mDrawableRef.set(RemoteImageSpan.this, null);
                                    loaded = true;
                                    // Setting the same text again makes the TextView lay out anew,
                                    // so getSize runs against the new bounds.
                                    textView.setText(textView.getText());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // On failure nothing changes: loaded stays false, so the next getDrawable
                        // fetches again.
                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    }, UiThreadImmediateExecutorService.getInstance());
        }
        return super.getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int textHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // With bounds still at 0, drHeight is 0, and both ascent and descent come out as
            // -textHeight/4.
            int top = drHeight / 2 - textHeight / 4;
            int bottom = drHeight / 2 + textHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // A missing or recycled bitmap makes draw return before touching the canvas, so
                // nothing is drawn.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
            }


            canvas.save();
            int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;

            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
