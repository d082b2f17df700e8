/*
 * Builds and saves watermarked screenshots of a live room. A ScreenShotBuilder loads sizes,
 * caption text and a QR encoder from resources and keeps a weak context, and build() wraps it in a
 * helper. saveWithWatermark runs a ScreenShotTask through ThreadUtils that merges a source bitmap
 * with an overlay, optionally stamps a QR code of the given content with a caption, writes a JPEG
 * to the screenshot directory and registers it with the media store. The task then reports through
 * MessageManager with a toast and a stat event. drawWatermark and the save methods recycle the
 * bitmaps they consume, so callers must not reuse them.
 */
package cn.zenrevik.ui.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.stat.StatEvent;
import cn.zenrevik.base.stat.StatManager;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.mod.audiolive.AudioLiveService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ScreenShotHelper {
   /**
    * Settings and QR encoder from the builder: drawWatermark reads its sizes and caption, and the
    * task reads its encoder and weak context.
    */
   public ScreenShotBuilder config;

   public ScreenShotHelper(ScreenShotBuilder config) {
      this.config = config;
   }

   /**
    * Wraps a packed ARGB int array into a new ARGB_8888 bitmap with row stride width; the array
    * needs at least width*height entries, e.g. 12 ints for a 4x3 image.
    */
   public Bitmap createBitmapFromPixels(int[] pixels, int width, int height) {
      Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
      return bitmap;
   }

   /**
    * Destroys any previous drawing cache before rebuilding it, so a stale cache is not reused, and
    * returns a bitmap created from the new cache.
    */
   public Bitmap captureView(View view) {
      view.destroyDrawingCache();
      view.setDrawingCacheEnabled(true);
      view.buildDrawingCache();
      view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      return Bitmap.createBitmap(view.getDrawingCache());
   }

   /**
    * Builds a link of the form base?uid=<login id>&liveiid=<liveId> from the playlive/liveurl
    * config value; e.g. base B, uid 7 and live 42 give B?uid=7&liveiid=42. Returns null when
    * nobody is logged in, the live id is empty or the config value is missing (its default is
    * empty).
    */
   public String buildLiveUrl(String liveId) {
      String baseUrl = ConfigManager.getString("playlive", "liveurl", "");
      LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
      if(loginInfo != null && !TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(baseUrl)) {
         StringBuilder builder = new StringBuilder();
         builder.append(baseUrl).append("?uid=").append(loginInfo.getId()).append("&").append("liveiid").append("=").append(liveId);
         return builder.toString();
      } else {
         return null;
      }
   }

   // Draws a caption strip and the QR code into the bottom-left corner; both inputs are recycled once drawn.
   public Bitmap drawWatermark(Bitmap source, Bitmap qrCode) {
      // The source comes back untouched when either input is null, and also when the QR code has a
      // zero width or height; in those cases nothing is recycled.
      Bitmap result = source;
      if(source != null && qrCode != null) {
         int width = source.getWidth();
         int height = source.getHeight();
         int qrWidth = qrCode.getWidth();
         int qrHeight = qrCode.getHeight();
         // An empty source yields null instead of a bitmap.
         if(width == 0 || height == 0) {
            result = null;
         } else if(qrWidth != 0 && qrHeight != 0) {
            result = Bitmap.createBitmap(width, height, Config.ARGB_8888);

            try {
               int codeWidth = qrCode.getWidth();
               int codeHeight = qrCode.getHeight();
               Canvas canvas = new Canvas(result);
               canvas.drawBitmap(source, 0.0F, 0.0F, null);
               Paint backgroundPaint = new Paint();
               backgroundPaint.setColor(Color.WHITE);
               // The white caption strip runs from marginLeft short of the code's right edge to
               // the image's right edge, and from marginTop below the code's top to the bottom;
               // e.g. a 1080x1920 shot, a 300px code, marginLeft 20 and marginTop 40 give
               // Rect(280, 1660, 1080, 1920).
               Rect textRect = new Rect(codeWidth - this.config.marginLeft, height - codeHeight + this.config.marginTop, width, height);
               canvas.drawRect(textRect, backgroundPaint);
               Paint textPaint = new Paint();
               textPaint.setColor(Color.BLACK);
               textPaint.setTextSize(this.config.textSize);
               textPaint.setTextAlign(Align.CENTER);
               android.graphics.Paint.FontMetrics metrics = textPaint.getFontMetrics();
               float top = metrics.top;
               float bottom = metrics.bottom;
               // Font metrics have a negative top and a positive bottom, so centerY -
               // (top+bottom)/2 centres the glyph box on the strip; e.g. centerY 1790, top -30 and
               // bottom 8 give baseline 1801.
               int baseline = (int)(textRect.centerY() - top / 2.0F - bottom / 2.0F);
               canvas.drawText(this.config.encodeTitle, textRect.centerX(), baseline, textPaint);
               // This square uses codeWidth for both sides and is drawn after the strip, so it
               // covers the strip's overlapping left part (20px in the example above).
               Rect codeRect = new Rect(0, height - codeWidth, codeWidth, height);
               canvas.drawRect(codeRect, backgroundPaint);
               // The code is scaled into the square inset by watermarkSize on each side; e.g. a
               // 300px square with an inset of 10 takes a 280x280 area starting at (10,
               // height-290).
               Rect innerRect = new Rect(this.config.watermarkSize + codeRect.left, this.config.watermarkSize + codeRect.top, codeRect.right - this.config.watermarkSize, codeRect.bottom - this.config.watermarkSize);
               canvas.drawBitmap(qrCode, new Rect(0, 0, codeWidth, codeHeight), innerRect, null);
               canvas.save(31);
               canvas.restore();
            } catch (Exception e) {
               e.getStackTrace();
            } finally {
               // Both inputs are recycled even when drawing threw, so only the returned bitmap
               // stays usable.
               source.recycle();
               qrCode.recycle();
            }
         }
      }

      return result;
   }

   /**
    * Both bitmaps are stretched to the overlay's size and drawn into a new bitmap with the overlay
    * on top, so the result always has the overlay's dimensions. Neither input is recycled, and an
    * exception while drawing still returns the partly drawn bitmap.
    */
   public Bitmap mergeBitmaps(Bitmap background, Bitmap overlay) {
      int width = overlay.getWidth();
      int height = overlay.getHeight();
      Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888);

      try {
         Canvas canvas = new Canvas(result);
         Rect target = new Rect(0, 0, width, height);
         canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), target, null);
         canvas.drawBitmap(overlay, new Rect(0, 0, overlay.getWidth(), overlay.getHeight()), target, null);
         canvas.save(31);
         canvas.restore();
      } catch (Exception e) {
         e.getStackTrace();
      }

      return result;
   }

   /**
    * The builder's context is replaced only if its weak reference was cleared. Merging, encoding
    * and writing then run off the calling thread, and the last argument becomes the text encoded
    * into the QR code.
    */
   public void saveWithWatermark(Context context, Bitmap source, Bitmap overlay, String liveId, String qrContent) {
      if(this.config.contextRef.get() == null) {
         this.config.updateContext(context);
      }

      ThreadUtils.execute(new ScreenShotHelper.ScreenShotTask(source, overlay, liveId, qrContent));
   }

   /**
    * Writes the bitmap as <current millis>.jpg. Returns true only if compress, flush, the media
    * store insert and the scan broadcast all finish without throwing, and the bitmap is recycled
    * in every case.
    */
   public boolean saveBitmapToGallery(Bitmap bitmap, Context context) {
      FileOutputStream fileStream = null;
      boolean saved = false;
      String fileName = System.currentTimeMillis() + ".jpg";
      BufferedOutputStream bufferedStream = null;

      try {
         File file;
         // When external storage is not mounted, the file goes to the internal screenshot directory
         // instead.
         if(Environment.getExternalStorageState().equals("mounted")) {
            file = new File(DirUtils.getDir(DirUtils.DIR_SCREEN_EXTERNAL), fileName);
         } else {
            file = new File(DirUtils.getDir(DirUtils.DIR_SCREEN_INTERNAL), fileName);
         }
         fileStream = new FileOutputStream(file);
         bufferedStream = new BufferedOutputStream(fileStream);
         // JPEG at quality 80; the stream is flushed here and closed in finally.
         bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedStream);
         bufferedStream.flush();

         // Register the file in the media store so it shows up in the gallery
         ContentResolver resolver = context.getContentResolver();
         ContentValues values = new ContentValues(4);
         values.put("datetaken", System.currentTimeMillis());
         values.put("mime_type", "image/jpeg");
         values.put("orientation", 0);
         values.put("title", "");
         values.put("description", "");
         // The row points the media store at the file just written through its absolute path.
         values.put("_data", file.getAbsolutePath());
         resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
         context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
         saved = true;
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // These flushes and the closes below run on success and on failure; a flush error is
         // logged and does not skip the closes.
         try {
            if(bufferedStream != null) {
               bufferedStream.flush();
            }
            if(fileStream != null) {
               fileStream.flush();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
         try {
            // Recycling here is safe because compress has already consumed the pixels.
            bitmap.recycle();
            if(bufferedStream != null) {
               bufferedStream.close();
            }
            if(fileStream != null) {
               fileStream.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return saved;
   }

   /**
    * Same steps as saveBitmapToGallery, but the file is named <name>.jpg, so saving the same name
    * again overwrites the earlier file in that directory.
    */
   public boolean saveBitmapNamed(String name, Bitmap bitmap, Context context) {
      FileOutputStream fileStream = null;
      boolean saved = false;
      String fileName = name + ".jpg";
      BufferedOutputStream bufferedStream = null;

      try {
         File file;
         if(Environment.getExternalStorageState().equals("mounted")) {
            file = new File(DirUtils.getDir(DirUtils.DIR_SCREEN_EXTERNAL), fileName);
         } else {
            file = new File(DirUtils.getDir(DirUtils.DIR_SCREEN_INTERNAL), fileName);
         }
         fileStream = new FileOutputStream(file);
         bufferedStream = new BufferedOutputStream(fileStream);
         bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedStream);
         bufferedStream.flush();

         ContentResolver resolver = context.getContentResolver();
         ContentValues values = new ContentValues(4);
         values.put("datetaken", System.currentTimeMillis());
         values.put("mime_type", "image/jpeg");
         values.put("orientation", 0);
         values.put("title", "");
         values.put("description", "");
         values.put("_data", file.getAbsolutePath());
         resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
         context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
         saved = true;
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if(bufferedStream != null) {
               bufferedStream.flush();
            }
            if(fileStream != null) {
               fileStream.flush();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
         try {
            bitmap.recycle();
            if(bufferedStream != null) {
               bufferedStream.close();
            }
            if(fileStream != null) {
               fileStream.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return saved;
   }

   // Grabs a frame from a fixed test stream; the arguments are not used.
   @Deprecated
   @TargetApi(14)
   public Bitmap extractVideoFrame(String path, AudioLiveService liveService, SurfaceView surfaceView) {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      Bitmap frame;

      try {
         LogMgr.e("dev", "---------" + "http://203.0.113.1/vmind.qqvideo.tc.qq.com/e0200fttyev.p202.1.mp4?vkey=VKEY_PLACEHOLDER&platform=&sdtfrom=&fmt=hd&level=0");
         Uri uri = Uri.parse("http://203.0.113.1/vmind.qqvideo.tc.qq.com/e0200fttyev.p202.1.mp4?vkey=VKEY_PLACEHOLDER&platform=&sdtfrom=&fmt=hd&level=0");
         uri.toString();
         // API 14 and later use the setDataSource overload that takes a header map; older versions
         // use the plain string form.
         if(Build.VERSION.SDK_INT >= 14) {
            retriever.setDataSource(uri.toString(), new HashMap<String, String>());
         } else {
            retriever.setDataSource(uri.toString());
         }
         // Fetches the frame at 50,000 microseconds (0.05 s); option 2 is OPTION_CLOSEST_SYNC,
         // which picks the nearest sync frame.
         frame = retriever.getFrameAtTime(50000L, 2);
      } catch (Exception e) {
         frame = null;
         e.printStackTrace();
      } finally {
         try {
            // The retriever is released on every path and any error from release is ignored; a
            // failed fetch returns null.
            retriever.release();
         } catch (Exception e) {
         }
      }

      return frame;
   }

   /**
    * Background job started by saveWithWatermark; as an inner class it uses the enclosing helper's
    * config and drawing methods.
    */
   public class ScreenShotTask implements Runnable {
      private Bitmap sourceBitmap;
      private Bitmap watermarkBitmap;
      /**
       * Holds the QR content passed in from saveWithWatermark; when it is empty, the QR stamp is
       * skipped and the merged image is saved as it is.
       */
      private String fileName;
      private String liveId;

      public ScreenShotTask(Bitmap sourceBitmap, Bitmap watermarkBitmap, String liveId, String fileName) {
         this.sourceBitmap = sourceBitmap;
         this.watermarkBitmap = watermarkBitmap;
         this.fileName = fileName;
         this.liveId = liveId;
      }

      @Override
      public void run() {
         Bitmap merged = ScreenShotHelper.this.mergeBitmaps(this.sourceBitmap, this.watermarkBitmap);
         boolean saved;
         // With QR content, success needs both the encoder and drawWatermark to produce a bitmap;
         // a null at either step counts as a failure and does not fall back to saving the plain
         // merged image.
         if(!TextUtils.isEmpty(this.fileName)) {
            Bitmap qrCode = ScreenShotHelper.this.config.encoder.encode(this.fileName);
            Bitmap withCode = null;
            if(merged != null && qrCode != null) {
               withCode = ScreenShotHelper.this.drawWatermark(merged, qrCode);
            }

            if(withCode != null) {
               // The context comes from a weak reference and may be null once collected;
               // saveBitmapToGallery then fails inside its try block and returns false.
               saved = ScreenShotHelper.this.saveBitmapToGallery(withCode, ScreenShotHelper.this.config.contextRef.get());
            } else {
               saved = false;
            }
         } else if(merged != null) {
            saved = ScreenShotHelper.this.saveBitmapToGallery(merged, ScreenShotHelper.this.config.contextRef.get());
         } else {
            saved = false;
         }

         // Called on every path, so each task ends with a toast and a stat event.
         this.notifyResult(saved);
      }

      /**
       * Hands the toast and stat event to MessageManager.post instead of running them on the
       * worker thread; result is 1 for success and 0 for failure, tagged with the live id and the
       * current time in milliseconds.
       */
      public void notifyResult(final boolean success) {
         MessageManager.post(new MessageManager.Runner() {
            @Override
            public void call() {
               StatEvent event = new StatEvent("screenshot");
               event.put("liveid", ScreenShotTask.this.liveId);
               event.put("time", String.valueOf(System.currentTimeMillis()));
               if(success) {
                  event.put("result", 1);
                  ToastUtils.show(R.string.screen_shots_success);
               } else {
                  event.put("result", 0);
                  ToastUtils.show(R.string.screen_shots_fail);
               }

               StatManager.submit(event);
            }
         });
      }
   }

   /**
    * Reads the screenshot settings from resources once and produces helpers that share them; the
    * context is held through a WeakReference so the builder does not keep it reachable.
    */
   public static class ScreenShotBuilder {
      private QRCodeEncoder encoder;
      private String encodeTitle;
      private int marginLeft;
      private int marginTop;
      private WeakReference<Context> contextRef;
      private int textSize;
      private int watermarkSize;

      public ScreenShotBuilder(Context context) {
         this.contextRef = new WeakReference<>(context);
         this.loadResources(context);
      }

      /**
       * Replaces only the context reference; the sizes, caption and encoder read from resources
       * keep their earlier values.
       */
      public void updateContext(Context context) {
         this.contextRef = new WeakReference<>(context);
      }

      /**
       * Dimensions are truncated to whole pixels. The encoder is asked for a square code of the
       * screen_shot_encod size with zero margin, using the encode_background and encode_color
       * colours.
       */
      public void loadResources(Context context) {
         this.encodeTitle = context.getResources().getString(R.string.screen_shots_encode_title);
         this.watermarkSize = (int)context.getResources().getDimension(R.dimen.screen_shot_rect);
         this.textSize = (int)context.getResources().getDimension(R.dimen.screen_shot_encode_text_size);
         this.marginLeft = (int)context.getResources().getDimension(R.dimen.screen_shot_encode_margin_left);
         this.marginTop = (int)context.getResources().getDimension(R.dimen.screen_shot_encode_margin_top);
         int codeSize = (int)context.getResources().getDimension(R.dimen.screen_shot_encod);
         int backgroundColor = context.getResources().getColor(R.color.encode_background);
         int foregroundColor = context.getResources().getColor(R.color.encode_color);
         this.encoder = (new QRCodeEncoder.EncodeOptions()).setBackgroundColor(backgroundColor).setForegroundColor(foregroundColor).setMargin(0).setWidth(codeSize).setHeight(codeSize).build();
      }

      /**
       * Each call returns a new helper that holds this same builder, so a later updateContext call
       * affects all of them.
       */
      public ScreenShotHelper build() {
         return new ScreenShotHelper(this);
      }
   }
}
