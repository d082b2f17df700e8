/*
 * Copies files bundled in the app's assets, either from the "sound" folder or from the asset root,
 * into a storage directory that RandomUtils.getStorageDir resolves from a numeric storage type. It
 * also reads a whole asset into a byte array, writes a byte array to a file and sums file sizes
 * recursively. copyAllAssets ties the pieces together: it takes the current type from
 * getStorageType and copies every entry of the asset folder through copyAssetFromDir. Exceptions
 * are printed or ignored rather than thrown, so callers see a failure only as a null or false
 * return.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.os.Environment;

import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.StreamUtils;
import cn.zenrevik.live.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies bundled asset files to local storage.
 */
public class AssetFileUtils {
	
	/**
	 * Asset subfolder read by copyAssetFromDir and copyAllAssets; it is public and mutable, so
	 * assigning it redirects both.
	 */
	public static String assetDir = "sound";
	
	
	public static boolean fileExists(int storageType, String fileName) {
		String dir = RandomUtils.getStorageDir(storageType);
    	File file = new File(dir, fileName);
    	return file.exists();
	}

	public static boolean exists(int storageType, String fileName) {
		return fileExists(storageType, fileName);
	}
	
	/**
	 * Plain concatenation with no separator added, so the result names the same file as fileExists
	 * only when the directory string already ends with a separator.
	 */
	public static String getFilePath(int storageType, String fileName) {
		String dir = RandomUtils.getStorageDir(storageType);
		return dir + fileName;
	}
	
	// 18: external storage, 19: internal storage
	public static int getStorageType() {
		int type;
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			type = 18;
		} else {
			type = 19;
		}
		return type;
	}
	
	public static String copyAssetFromDir(Context context, int storageType, String fileName) {
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			is = App.getInstance().getAssets().open(assetDir + File.separator + fileName);
			file = new File(RandomUtils.getStorageDir(storageType), fileName);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int ret;
			// read returns -1 at end of stream, and only ret bytes are written each pass, so the
			// last partial buffer is not padded.
			while ((ret = is.read(buffer)) != -1) {
				fos.write(buffer, 0, ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
		// file is assigned only after the asset opens, so null here means opening the asset threw.
		return file != null ? file.getAbsolutePath() : null;
	}

	public static String copyFromAssets(Context context, int storageType, String fileName) {
		return copyAssetFromDir(context, storageType, fileName);
	}
	
	public static String copyAsset(Context context, int storageType, String fileName) {
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			is = App.getInstance().getAssets().open(fileName);
			file = new File(RandomUtils.getStorageDir(storageType), fileName);
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int ret;
			while ((ret = is.read(buffer)) != -1) {
				fos.write(buffer, 0, ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
		return file != null ? file.getAbsolutePath() : null;
	}
	public static void copyAllAssets() {
		try {
			// The storage type is recomputed for each file, and any exception ends the whole loop
			// silently, which skips the remaining names.
			String[] list = App.getInstance().getAssets().list(assetDir);
			for(String name : list) {
				copyAssetFromDir(App.getInstance().getApplicationContext(), getStorageType(), name);
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Sums byte lengths depth-first: a folder holding files of 10 and 20 bytes plus a subfolder
	 * with a 5-byte file gives 35. A missing path gives 0, and a folder whose listing returns null
	 * counts as 0.
	 */
	public static long getDirectorySize(File directory) {
        long size = 0;
        if (directory.exists()) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        size += getDirectorySize(file);
                    }
                }
            } else {
                size += directory.length();
            }
        }
        return size;
    }
	
	/**
	 * Returns the full asset contents, or null if opening or reading fails.
	 */
	public static byte[] readAssetBytes(String filename) {
		byte[] result = null;
		InputStream is = null;
		try {
			is = App.getInstance().getAssets().open(filename);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int ret;
			while ((ret = is.read(buffer)) != -1) {
				bos.write(buffer, 0, ret);
			}
			result = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(is);
		}
		return result;
	}
	
	/**
	 * Returns true only once write completes; null data returns false without touching dst, and
	 * flush or close errors are ignored without changing the result.
	 */
	public static boolean writeBytesToFile(byte[] data, File dst) {
		boolean result = false;
		if (data != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dst);
				fos.write(data);
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
					} catch (Exception e) {
					}
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}
}
