/*
 * Shows an image URL in an ImageView by one of three paths: Fresco for an initialized
 * SimpleDraweeView, the default image for an empty URL, or otherwise the shared memory cache with
 * a background decode posted back to the main thread. The cache, the three-thread pool, the
 * targets map and the main-thread handler are static and shared by every instance; only the
 * released flag belongs to an instance. targets works as a ticket: each async step goes on only
 * while the view still maps to the key it started with. A later display, displayRes, cancelDisplay
 * or cache hit on that view therefore drops the older load.
 */
package cn.zenrevik.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 把网络或本地图片显示到 ImageView。SimpleDraweeView 交给 Fresco；其它 ImageView 在后台线程下载解码，
 * 回到主线程设置，解码结果按地址放在内存缓存里。同一个 ImageView 只显示最后一次请求的地址。
 * 一个页面一个实例，页面销毁时 release()，之后到达的结果不再显示。
 */
public class ImageManager {
    private static final String TAG = "ImageManager";

    /**
     * The limit is counted in pixel bytes, since sizeOf is row bytes times height. It is one
     * eighth of the maximum heap, capped at 32 MiB: a 64 MiB heap gives 8 MiB, and a 512 MiB heap
     * hits the 32 MiB cap.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * At most three loads run at once and further tasks wait in the queue; daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    /** 每个 ImageView 当前要显示的地址 */
    private static final Map<ImageView, String> targets = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final Context context;
    /**
     * Declared volatile so worker threads see a release() made on the main thread.
     */
    private volatile boolean released = false;

    public ImageManager(Context context) {
        this.context = context;
    }

    public void display(String url, ImageView view) {
        display(url, view, null);
    }

    public void display(String url, final ImageView view, final DisplayOptions options) {
        if (view == null) {
            return;
        }
        // Without options the default image is 0, so the view is cleared while loading and on
        // failure.
        final int defaultImage = options == null ? 0 : options.getDefaultImage();
        if (options != null && options.scaleType != null) {
            view.setScaleType(options.scaleType);
        }
        if (view instanceof SimpleDraweeView && Fresco.hasBeenInitialized()) {
            // Dropping the view from targets stops any older non-Fresco load for it from being
            // shown.
            targets.remove(view);
            SimpleDraweeView drawee = (SimpleDraweeView) view;
            GenericDraweeHierarchy hierarchy = drawee.getHierarchy();
            if (hierarchy != null) {
                if (defaultImage != 0) {
                    hierarchy.setPlaceholderImage(defaultImage);
                    hierarchy.setFailureImage(defaultImage);
                }
                if (options != null && options.isCircle()) {
                    hierarchy.setRoundingParams(RoundingParams.asCircle());
                }
            }
            // An empty URL sets a null URI. Fresco does its own loading here, so the rest of this
            // method is skipped.
            drawee.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            targets.remove(view);
            showDefault(view, defaultImage);
            return;
        }
        // Without options the raw URL is the key. With options the key also carries size and
        // shape, so copies decoded differently do not collide.
        final String key = options == null ? url : options.cacheKey(url);
        // Null options means the result is cached; an options object caches only if cacheEnabled
        // or cacheInMemory is set.
        final boolean useCache = options == null || options.isCached();
        Bitmap cached = useCache ? memoryCache.get(key) : null;
        if (cached != null) {
            // Removing the target makes any in-flight load for an older key on this view give up
            // when it finishes.
            targets.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        // Registered before the task is submitted so the worker's check finds this key.
        targets.put(view, key);
        showDefault(view, defaultImage);
        // Falls back to the view's current size, which is 0 before layout. In that case network
        // images decode at full size (sample 1) and files go through load without sampling.
        final int reqWidth = options != null && options.requestWidth() > 0 ? options.requestWidth() : view.getWidth();
        final int reqHeight = options != null && options.requestHeight() > 0 ? options.requestHeight() : view.getHeight();
        final String source = url;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // Checked before the download, so superseded or released requests cost no network
                // or decode work.
                if (released || !key.equals(targets.get(view))) {
                    return;
                }
                Bitmap decoded = decode(source, reqWidth, reqHeight);
                final Bitmap bitmap = decoded == null ? null : transform(decoded, options, reqWidth, reqHeight);
                // The cache is filled before the main-thread check, so even a load that is later
                // dropped leaves its bitmap for the next display of the same key.
                if (bitmap != null && useCache) {
                    memoryCache.put(key, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because a newer display or a release may have happened
                        // while decoding.
                        if (released || !key.equals(targets.get(view))) {
                            return;
                        }
                        // Cleared so the view has no pending ticket once this result is shown.
                        targets.remove(view);
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            // A failed decode shows the default image, or clears the view if there
                            // is none.
                            showDefault(view, defaultImage);
                        }
                    }
                });
            }
        });
    }

    /**
     * 按选项缩放、裁圆或加圆角
     */
    static Bitmap transform(Bitmap source, DisplayOptions options, int reqWidth, int reqHeight) {
        // Resizing comes first, to exactly reqWidth x reqHeight; then a centered square of the
        // short side is cut out, and circle takes precedence over rounded. Example: a 300x200
        // bitmap with circle gives a 200x200 output, shifted left by 50, with radius 100. With
        // rounded only, the corner radius is 25.
        if (options == null) {
            return source;
        }
        Bitmap bitmap = source;
        if (options.isResize() && reqWidth > 0 && reqHeight > 0
                && (bitmap.getWidth() != reqWidth || bitmap.getHeight() != reqHeight)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        if (options.isCircle() || options.rounded) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Guards against a zero-sized bitmap, which createBitmap would reject.
            if (size <= 0) {
                return bitmap;
            }
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Matrix matrix = new Matrix();
            // Shifting the shader centers the square crop on the source.
            matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
            paint.getShader().setLocalMatrix(matrix);
            if (options.isCircle()) {
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            } else {
                float radius = size / 8f;
                canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
            }
            bitmap = out;
        }
        return bitmap;
    }

    public void displayImage(String url, ImageView view, DisplayOptions options) {
        display(url, view, options);
    }

    public void displayImage(String url, ImageView view) {
        display(url, view, null);
    }

    public void displayUrl(String url, ImageView view) {
        display(url, view, null);
    }

    /**
     * 显示资源图片，并取消该控件上未完成的网络加载
     */
    public void displayRes(int resId, ImageView view) {
        if (view == null) {
            return;
        }
        // Removing the target cancels any pending load for this view, so it cannot replace the
        // resource image.
        targets.remove(view);
        if (view instanceof SimpleDraweeView && Fresco.hasBeenInitialized()) {
            ((SimpleDraweeView) view).setActualImageResource(resId);
        } else {
            view.setImageResource(resId);
        }
    }

    /**
     * 页面销毁时调用，此后到达的加载结果不再显示
     */
    public void release() {
        // Only sets the flag; the shared cache and targets stay as they are. Tasks started by this
        // instance skip their work or their display once they see it, and nothing sets it back.
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * 取消控件上未完成的加载
     */
    public static void cancelDisplay(ImageView view) {
        // Static, so it cancels a pending load on the view whichever instance started it.
        if (view != null) {
            targets.remove(view);
        }
    }

    public static void clearCache() {
        // Empties the cache shared by all instances.
        memoryCache.evictAll();
    }

    private static void showDefault(ImageView view, int defaultImage) {
        // 0 means no default image, so the view is cleared instead.
        if (defaultImage != 0) {
            view.setImageResource(defaultImage);
        } else {
            view.setImageDrawable(null);
        }
    }

    /**
     * http(s) 地址走网络，file:// 或绝对路径读本地文件；失败返回 null
     */
    static Bitmap decode(String url, int reqWidth, int reqHeight) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpResponse response = new HttpRequest().get(url);
                // A non-2xx status or an empty body counts as failure.
                if (!response.isOk() || response.data == null || response.data.length == 0) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
                options.inSampleSize = BitmapLoader.sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
            }
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            // Subsampling is used only when both sizes are known.
            if (reqWidth > 0 && reqHeight > 0) {
                return BitmapLoader.decodeSampledFile(path, reqWidth, reqHeight);
            }
            return BitmapLoader.load(path);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "decode out of memory: " + url);
            // Running out of memory empties the whole shared cache to free space before returning
            // null.
            memoryCache.evictAll();
            return null;
        } catch (RuntimeException e) {
            // Other runtime failures also yield null, with the URL and exception passed to
            // Logger.e.
            Logger.e(TAG, "decode failed: " + url + " " + e);
            return null;
        }
    }
}
