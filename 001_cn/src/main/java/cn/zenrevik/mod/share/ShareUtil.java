/*
 * Static helpers that turn bitmaps and byte sources into byte arrays, and decode size-limited
 * thumbnails for sharing. compressToBytes is the PNG encoder that compressThumb calls repeatedly
 * to reach a size cap. downloadBytes opens an HTTP connection and hands its stream to
 * readAllBytes. readFromFile reads a checked byte range from disk, and extractThumbnail does a
 * bounds-only decode, picks a sample size, then decodes, scales and optionally center-crops. Most
 * failures come back as null plus a log line; the two compress methods instead let IOException
 * propagate.
 */
package cn.zenrevik.mod.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StreamUtils;
import cn.zenrevik.ui.utils.CommonUiUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import junit.framework.Assert;

public class ShareUtil {
	private static final String TAG = "ShareUtil";
	private static final int MAX_PIXELS = 1920 * 1440;
	
	/**
	 * PNG encoding makes the quality argument irrelevant to the output. The compress result is
	 * only logged, not checked. With needRecycle set, the source bitmap is recycled before
	 * returning, so the caller must not use it afterward.
	 */
	public static byte[] compressToBytes(Bitmap bitmap, int quality, boolean needRecycle) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		boolean ret = bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
		Logger.info(TAG, "compress return: " + ret);
		if (needRecycle) {
			bitmap.recycle();
		}
		byte[] bytes = bos.toByteArray();
		bos.close();
		return bytes;
	}
	
	/**
	 * Crops to a 100-pixel square and re-encodes, shrinking the square by one pixel per pass
	 * (PNG ignores quality), until the output is under 32 * 1024 = 32768 bytes. inputBmp itself
	 * is left untouched.
	 */
	public static byte[] compressThumb(Bitmap inputBmp) throws IOException {
		Bitmap bmp = CommonUiUtils.cropBitmapSquare(inputBmp, 100);
		int width = 100;
		byte[] bytes = compressToBytes(bmp, 100, false);
		while (bytes.length >= 32 * 1024) {
			width--;
			// The crop helper may hand back inputBmp itself, hence the identity check. Only
			// bitmaps made by earlier passes are freed here, so the caller's bitmap survives the
			// loop.
			if (bmp != inputBmp) {
				bmp.recycle();
			}
			bmp = CommonUiUtils.cropBitmapSquare(inputBmp, width);
			bytes = compressToBytes(bmp, 100, false);
		}
		if (bmp != null && (!bmp.isRecycled())) {
			bmp.recycle();
		}
		return bytes;
	}

	/**
	 * The body is read only for a 200 status. For any other status, a bad URL or a failed connect,
	 * is stays null, and readAllBytes fails inside its own try and returns null. Null is therefore
	 * the single failure result, and the connection is disconnected after the read.
	 */
	public static byte[] downloadBytes(String url) {
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			int code = conn.getResponseCode();
			switch (code) {
			case HttpURLConnection.HTTP_OK:
				is = conn.getInputStream();
				break;
				default:
					break;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] ret = readAllBytes(is);
		StreamUtils.closeQuietly(is);
		if (conn != null) {
			conn.disconnect();
		}
		return ret;
	}
	
	/**
	 * Copies one byte per read call until -1. Any exception, including one from a null stream, is
	 * printed and yields null. The stream itself is not closed here.
	 */
	public static byte[] readAllBytes(InputStream is) {
		byte[] ret = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int r = -1;
			while ((r = is.read()) != -1) {
				bos.write(r);
			}
			ret = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * A len of -1 means the whole file length. The result is null for a null path, a missing file,
	 * a negative offset, a non-positive len, a range past the end, or a failed read. Example: a
	 * 1000-byte file with offset 200 and len -1 gives len 1000; 200 + 1000 > 1000, so the method
	 * logs an error and returns null. A len of -1 therefore only succeeds with offset 0.
	 */
	public static byte[] readFromFile(String path, int offset, int len) {
		byte[] ret = null;
		if (path != null) {
			File file = new File(path);
			if (!file.exists()) {
				Logger.info(TAG, "readFromFile: file not found");
			} else {
				if (len == -1) {
					len = (int)file.length();
				}
				Logger.debug(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));
				if (offset < 0) {
					Logger.error(TAG, "readFromFile invalid offset:" + offset);
				} else if (len <= 0) {
					Logger.error(TAG, "readFromFile invalid len:" + len);
				} else if ((offset + len) > (int)file.length()) {
					Logger.error(TAG, "readFromFile invalid file len:" + file.length());
				} else {
				    try {
				    	RandomAccessFile raf = new RandomAccessFile(path, "r");
					    ret = new byte[len];
					    raf.seek(offset);
					    raf.readFully(ret);
					    raf.close();
					} catch (Exception e) {
						Logger.error(TAG, "readFromFile : errMsg = " + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
    }
	
	// Decodes the image scaled to the target h x w; with adjust it is center-cropped to exactly w x h
	public static Bitmap extractThumbnail(String path, int h, int w, boolean adjust) {
		// Bad arguments raise a JUnit assertion error rather than returning null, and the catch
		// below does not cover it.
		Assert.assertTrue(path != null && !path.equals("") && h > 0 && w > 0);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap beginbitmap = null;
		Bitmap resizebitmap = null;
		Bitmap finalbitmap = null;

		try {
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			beginbitmap = BitmapFactory.decodeFile(path, opts);
			if (beginbitmap != null) {
				beginbitmap.recycle();
			}
			Logger.debug(TAG, "extractThumbNail: round=" + w + "x" + h + ", crop=" + adjust);
			// These ratios say how many times larger the source is than the target on each axis.
			// Cropping uses the smaller ratio, so both sides stay at least the target after
			// sampling. Fitting uses the larger ratio, so the whole image fits. Example: 4000x3000
			// into h=200, w=200 gives beY 15 and beX 20, so the sample is 15 with adjust and 20
			// without.
			double beY = opts.outHeight * 1.0 / h;
			double beX = opts.outWidth * 1.0 / w;
			Logger.debug(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
			if (adjust) {
				opts.inSampleSize = (int) (beY > beX ? beX : beY);
			} else {
				opts.inSampleSize = (int) (beY < beX ? beX : beY);
			}
			if (opts.inSampleSize <= 1) {
				opts.inSampleSize = 1;
			}

			// Caps the decode at MAX_PIXELS = 2,764,800. For example, 4000 * 3000 = 12,000,000
			// needs a sample of 3 (12,000,000 / (3 * 3) = 1,333,333).
			while (opts.outHeight * opts.outWidth / (opts.inSampleSize * opts.inSampleSize) > MAX_PIXELS) {
				opts.inSampleSize++;
			}

			// Aspect ratio is kept: one side is set to the target and the other follows from it.
			// In the example, adjust gives 266x200 (200 * 4000 / 3000 truncated), and no adjust
			// gives 200x150.
			int desWidth = 0;
			int desHeight = 0;
			if (adjust) {
				if (beY > beX) {
					desWidth = w;
					desHeight = (int) (1.0 * w * opts.outHeight / opts.outWidth);
				} else {
					desHeight = h;
					desWidth = (int) (1.0 * h * opts.outWidth / opts.outHeight);
				}
			} else {
				if (beY < beX) {
					desWidth = w;
					desHeight = (int) (1.0 * w * opts.outHeight / opts.outWidth);
				} else {
					desHeight = h;
					desWidth = (int) (1.0 * h * opts.outWidth / opts.outHeight);
				}
			}

			opts.inJustDecodeBounds = false;
			Logger.info(TAG, "bitmap required size=" + desWidth + "x" + desHeight + ", orig=" + opts.outWidth + "x" + opts.outHeight
					+ ", sample=" + opts.inSampleSize);
			beginbitmap = BitmapFactory.decodeFile(path, opts);
			if (beginbitmap == null) {
				Logger.error(TAG, "bitmap decode failed");
				return null;
			}
			Logger.info(TAG, "bitmap decoded size=" + beginbitmap.getWidth() + "x" + beginbitmap.getHeight());
			finalbitmap = beginbitmap;
			// A sampled decode only roughly reaches the target, so this scaling step sets the
			// exact desWidth x desHeight.
			resizebitmap = Bitmap.createScaledBitmap(beginbitmap, desWidth, desHeight, true);
			if (resizebitmap != null) {
				// scaling to the same size may hand back the source bitmap itself
				if (resizebitmap != beginbitmap) {
					beginbitmap.recycle();
				}
				finalbitmap = resizebitmap;
			}
			if (adjust) {
				// This centers the w x h window. For 266x200 cropped to 200x200, the left offset
				// is (266 - 200) >> 1 = 33 and the top offset is 0.
				Bitmap crobitmap = Bitmap.createBitmap(finalbitmap, (finalbitmap.getWidth() - w) >> 1,
						(finalbitmap.getHeight() - h) >> 1, w, h);

				if (crobitmap != null) {
					if (crobitmap != finalbitmap) {
						finalbitmap.recycle();
					}
					finalbitmap = crobitmap;
					Logger.info(TAG, "bitmap croped size=" + finalbitmap.getWidth() + "x" + finalbitmap.getHeight());
				}
			}
			return finalbitmap;
		} catch (OutOfMemoryError e) {
			Logger.error(TAG, "decode bitmap failed: " + e.getMessage());
			return null;
		}

	}
}
