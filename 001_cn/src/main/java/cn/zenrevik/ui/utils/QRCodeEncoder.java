/*
 * Renders a text string as a QR code Bitmap using ZXing's MultiFormatWriter. EncodeOptions is a
 * builder that collects size, colours, charset and margin. build() passes that same options object
 * to the encoder, which reads it again on every encode call. As a result, setter calls made on the
 * options after build still change later output.
 */
package cn.zenrevik.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class QRCodeEncoder {
   
    private final MultiFormatWriter writer;
    private final EncodeOptions options;
    
    private QRCodeEncoder(EncodeOptions options) {
        this.options = options;
        writer = new MultiFormatWriter();
    }
    
    public Bitmap encode(String content) {
        return encode(content, options.width, options.height);
    }
    
   
    /**
     * Null or empty content throws; a ZXing encoding failure returns null instead. The bitmap size
     * comes from the returned matrix, not directly from width and height.
     */
    public Bitmap encode(String content, int width, int height) {
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("QRCode encode content CANNOT be empty");
        }
        
        System.currentTimeMillis();
        Map<EncodeHintType, Object> requestHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        requestHints.put(EncodeHintType.CHARACTER_SET, options.charset);
        // The default margin of -1 sends no MARGIN hint, so ZXing's own quiet-zone default
        // applies.
        if (options.margin >= 0) {
            requestHints.put(EncodeHintType.MARGIN, options.margin);
        }
        
        Bitmap bitmap = null;
        BitMatrix result;
        try {
            result = writer.encode(content, BarcodeFormat.QR_CODE, width, height, requestHints);
        } catch (Exception e) {
            // encoding failed, no bitmap
            return bitmap;
        }
        int width1 = result.getWidth();
        int height1 = result.getHeight();
        // Row-major buffer: pixel (x, y) sits at y*width1 + x, so with width1 200 the point (3, 2)
        // is index 403.
        int[] pixels = new int[width1 * height1];
        for (int y = 0; y < height1; y++) {
            int offset = y * width1;
            for (int x = 0; x < width1; x++) {
                pixels[offset + x] = result.get(x, y) ? options.foregroundColor : options.backgroundColor;
            }
        }
        
        bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);
        
        System.currentTimeMillis();
        return bitmap;
    }
    
    public static class EncodeOptions {
        /**
         * Width and height stay 0 unless set, and encode(String) passes them as they are.
         */
        private int width;
        private int height;
        private int backgroundColor = Color.WHITE;
        private int foregroundColor = Color.BLACK;
        private String charset = "UTF-8";
        private int margin = -1;
        
        public EncodeOptions() {
        }
        
        public EncodeOptions setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        
        public EncodeOptions setForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }
        
   
        public EncodeOptions setCharset(String charset) {
            if (TextUtils.isEmpty(charset)) {
                throw new IllegalArgumentException("Illegal charset: " + charset);
            }
            this.charset = charset;
            return this;
        }
        
        
        public EncodeOptions setWidth(int width) {
            this.width = width;
            return this;
        }
        
        public EncodeOptions setHeight(int height) {
            this.height = height;
            return this;
        }
        
       
        public EncodeOptions setMargin(int margin) {
            this.margin = margin;
            return this;
        }
        
        public QRCodeEncoder build() {
            return new QRCodeEncoder(this);
        }
    }
}
