/*
 * Loads images into SimpleDraweeView widgets through Fresco, either from a URL string or from an
 * Android resource id, with an optional placeholder and target size. Every public load method
 * passes through loadImageWithListener, using -1 for an absent resource or placeholder and 0 for
 * an unset size. Two static builders are shared by all calls, so each load overwrites the source,
 * resize options, old controller and listener left by the previous one. fetchBitmap works apart
 * from any view and looks for a decoded bitmap for a URL, first in the bitmap cache and then
 * through the decode pipeline.
 */
package cn.zenrevik.base.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {

    /**
     * Reused across loads; setControllerListener is called every time, with null when no listener
     * is given, so an earlier listener does not carry over.
     */
    private static  PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
    /**
     * Each load sets its own source on this builder before building, replacing this starting Uri.
     */
    private static ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse("def"));

    public static void load(SimpleDraweeView draweeView, String imgUrl) {
        loadImage(draweeView, imgUrl,  -1, -1, 0, 0);
    }
    public static void loadWithListener(SimpleDraweeView draweeView, String imgUrl,ImageListener listener) {
        loadImageWithListener(draweeView, imgUrl,  -1, -1, 0, 0,listener);
    }

    public static void loadWithPlaceholder(SimpleDraweeView draweeView, String imgUrl, int placeHolder) {
        loadImage(draweeView, imgUrl, -1, placeHolder, 0, 0);
    }

    public static void loadResource(SimpleDraweeView draweeView, int resourceId) {
        loadImage(draweeView, null, resourceId, -1, 0, 0);
    }

    /**
     * Width and height are passed as 0, so the request is resized to the full screen size.
     */
    public static void loadResourceSized(SimpleDraweeView draweeView, int resourceId, int placeHolder) {
        loadImage(draweeView, null, resourceId, placeHolder, 0, 0);
    }


    public static void loadResourceWithSize(SimpleDraweeView draweeView, int resourceId, int placeHolder, int width, int height) {
        loadImage(draweeView, null, resourceId, placeHolder, width, height);
    }

    public static void loadWithSize(SimpleDraweeView draweeView, String imgUrl, int placeHolder, int width, int height) {
        loadImage(draweeView, imgUrl, -1, placeHolder, width, height);
    }

    private static void loadImage( SimpleDraweeView draweeView, String imgUrl, int resourceId, int placeHolder, int width, int height) {
        loadImageWithListener(draweeView, imgUrl, resourceId, placeHolder, width, height,null);
    }

    private static void loadImageWithListener(SimpleDraweeView draweeView, String imgUrl, int resourceId, int placeHolder, int width, int height, ImageListener listener){
        if (draweeView != null) {
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            // -1 means no placeholder, leaving the hierarchy's current placeholder unchanged.
            if (hierarchy != null && placeHolder != -1) {
                hierarchy.setPlaceholderImage(placeHolder);
            }
            ImageRequestBuilder builder = null;
            // A non-empty URL wins over resourceId; the resource is used only when the URL is
            // empty and resourceId is not -1.
            if (StringUtils.isNotEmpty(imgUrl)) {
                builder = requestBuilder.setSource(Uri.parse(imgUrl));
            } else {
                if (resourceId != -1) {
                    // Builds a Uri with scheme res and the numeric id as its path, the form Fresco
                    // reads as a local resource.
                    Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build();
                    builder = requestBuilder.setSource(uri);
                }
            }
            if (builder != null) {
                // Non-positive sizes fall back to the screen size; for example loadWithSize(view,
                // url, -1, 0, 200) asks for a resize to screenWidth by 200.
                if (width <= 0) width = ScreenUtils.getScreenWidth();
                if (height <= 0) height = ScreenUtils.getScreenHeight();
                ResizeOptions options = new ResizeOptions(width, height);

                ImageRequest request = builder.setResizeOptions(options).build();
                // Handing over the view's current controller lets the builder reuse it instead of
                // always making a fresh one.
                DraweeController controller = controllerBuilder.setOldController(draweeView
                        .getController()).setControllerListener(listener).setImageRequest(request).build();
                draweeView.setController(controller);
            } else {
                // Reached when the URL is empty and resourceId is -1, so the view is given that
                // empty or null URL as is.
                draweeView.setImageURI(imgUrl);
            }

        }
    }

    /**
     * Returns null for an empty URL, for a null pipeline, or when neither lookup gives a result.
     */
    public static Bitmap fetchBitmap(String fileUrl) {
        Bitmap bitmap = null;
        if (StringUtils.isNotEmpty(fileUrl)) {
            Uri uri = Uri.parse(fileUrl);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (imagePipeline != null) {
                ImageRequest imageRequest = ImageRequest.fromUri(uri);
                // The bitmap memory cache is asked first; the decode fetch below runs only if this
                // gives no result.
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest,
                        null);
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                try {
                    if (imageReference == null) {
                        DataSource<CloseableReference<CloseableImage>> decodedSource = imagePipeline.fetchDecodedImage(imageRequest, null);
                        try {
                            imageReference = decodedSource.getResult();
                        } finally {
                            decodedSource.close();
                        }
                    }
                    if (imageReference != null) {
                        CloseableImage image = imageReference.get();
                        // The cast assumes the pipeline produced a static bitmap image.
                        CloseableBitmap closeableBitmap = (CloseableBitmap) image;
                        bitmap = closeableBitmap.getUnderlyingBitmap();
                    }
                } finally {
                    // On every path, including a throw from the decode fetch, the cache source is
                    // closed and the image reference released.
                    dataSource.close();
                    CloseableReference.closeSafely(imageReference);
                }
            }
        }
        return bitmap;
    }

    /**
     * Casts the untyped imageInfo from Fresco's callbacks to ImageInfo and routes them through
     * notify methods that a subclass can override.
     */
    public static class ImageListener extends BaseControllerListener{
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
            notifyFinalImageSet(id, (ImageInfo)imageInfo, anim);
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            notifyIntermediateImageSet(id, (ImageInfo)imageInfo);
        }
        /**
         * Forwards to BaseControllerListener, whose implementation does nothing.
         */
        public void notifyFinalImageSet(
                String id,
                ImageInfo imageInfo,
                Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable );
        }
        public void notifyIntermediateImageSet(String id,ImageInfo imageInfo) {
            super.onIntermediateImageSet(id, imageInfo);
        }


        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
        }
    }
}
