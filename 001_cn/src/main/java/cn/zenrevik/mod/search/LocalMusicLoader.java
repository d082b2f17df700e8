/*
 * Lists the device's audio through the media store, reads each file's tags with MediaFormat and
 * re-decodes tag text that fails the GBK check, then fills a Music for each row. A row is kept
 * only when its path exists and ends in ".mp3"; its millisecond length comes from a prepared
 * MediaPlayer. The kept songs are sorted with Music.nameComparator. The list goes out through
 * ObserverManager.asyncNotify, which calls the ResultCallback and then onLocalMusicLoaded; this
 * happens even when the query returns no cursor, and the list is then empty.
 */
package cn.zenrevik.mod.search;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.utils.CharsetUtils;
import cn.zenrevik.base.utils.FansListCallback;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.SearchSongObserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LocalMusicLoader implements Runnable {

	/**
	 * Fallback tag values kept when MediaFormat cannot open a file; the name fallback is
	 * non-empty, so it still goes through the title repair below.
	 */
	public static final String UNKNOWN_NAME = "未知歌曲";
	public static final String UNKNOWN_ARTIST = "未知歌手";
	public static final String UNKNOWN_ALBUM = "未知专辑";
	
	public interface ResultCallback {
		public void onSongsLoaded(List<Music> songs);
	}

	private Context context;
	ResultCallback callback;

	public LocalMusicLoader(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		final List<Music> songs = new LinkedList<Music>();
		Cursor cursor = context.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Music music = new Music();
				int columnIndex;

				String name = UNKNOWN_NAME;
				String artist = UNKNOWN_ARTIST;
				String album = UNKNOWN_ALBUM;

				// getColumnIndexOrThrow throws if the provider lacks the column, which ends the
				// whole scan.
				columnIndex = cursor.getColumnIndexOrThrow(Media.DURATION);
				int duration = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndexOrThrow(Media.DATA);
				String path = cursor.getString(columnIndex);

				MediaFormat mediaFormat = new MediaFormat();
				// close is only reached after a successful open; on failure the three fallbacks
				// stay.
				if (mediaFormat.open(path)) {
					name = mediaFormat.title();
					artist = mediaFormat.artist();
					album = mediaFormat.album();

					mediaFormat.close();
				}
				
				// The raw album is stored first, so it stays when the repaired text is empty or
				// rejected by FansListCallback.isIllegal.
				music.setAlbum(album);
				if(!TextUtils.isEmpty(album)){
					String fixedAlbum = repairEncoding(album);
					fixedAlbum = trimText(fixedAlbum);
					if(!TextUtils.isEmpty(fixedAlbum) && !FansListCallback.isIllegal(fixedAlbum)){
						music.setAlbum(fixedAlbum);
					}
				}

				music.setArtist(artist);
				if(!TextUtils.isEmpty(artist)){
					String fixedArtist = repairEncoding(artist);
					fixedArtist = trimText(fixedArtist);
					if(!TextUtils.isEmpty(fixedArtist) && !FansListCallback.isIllegal(fixedArtist)){
						music.setArtist(fixedArtist);
					}
				}

				String fileName = FileUtils2.getFileName(path);

				if (!TextUtils.isEmpty(name)) {
					String nameString = repairEncoding(name);
					nameString = trimText(nameString);
					music.setName(nameString);
					// The id is the prefix plus the title, so two tracks with the same title get
					// the same id.
					music.setId("kuwo" + nameString);
					// 标题为空或不可用时改用文件名
					if(TextUtils.isEmpty(nameString) || !FansListCallback.isValidName(music.getName()) && !TextUtils.isEmpty(fileName)){
						music.setName(fileName);
						music.setId("kuwo" + fileName);
					}
				} else {
					music.setName(fileName);
					music.setId("kuwo" + fileName);
				}

				// endsWith is case-sensitive, so a path ending in ".MP3" is dropped.
				if (FileUtils2.isFileExists(path) && path.endsWith(".mp3")) {

					MediaPlayer player = new MediaPlayer();
					// An IOException is only printed; the track is still measured, released and
					// added.
					try {
						player.setDataSource(path);
						player.prepare();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// duration is the media store column, msDuration is what the player reports.
					music.setDuration(duration);
					music.setMsDuration(player.getDuration());
					player.release();
					music.setLocalPath(path);

					songs.add(music);
				}
			}
			cursor.close();

			Collections.sort(songs, Music.nameComparator);
		}

		// Runs after the loop whether or not a cursor was returned.
		ObserverManager.asyncNotify(ObserverType.OBSERVER_SEARCHSONG,
				new ObserverManager.ObserverCallback<SearchSongObserver>() {
					public void call() {
						if (callback != null) {
							callback.onSongsLoaded(songs);
						}
						ob.onLocalMusicLoaded();
					}
				});
	}
	
	/**
	 * Text that passes the GBK check is returned as is. Otherwise its chars are turned back into
	 * ISO-8859-1 bytes and decoded as UTF-8; if that result has invalid chars or looks garbled,
	 * the same bytes are decoded as GBK, and an empty or garbled GBK result makes the method
	 * return "". An UnsupportedEncodingException leaves the original text.
	 */
	private static String repairEncoding(String str) {
		// 修正编码错误
		String repairedStr = str;
		if (!TextUtils.isEmpty(str)) {

			// 当不能完成GBK编码判断时进行UTF-8转化判断
			try {
				if (CharsetUtils.isCharset(repairedStr, "GBK") == false) {
					String utf8Str = new String(repairedStr.getBytes("ISO-8859-1"), "UTF-8");
					
					// 转码结果含非法字符或乱码时，尝试GBK编码格式，失败则清空
					if (CharsetUtils.hasInvalidChars(utf8Str) 
							|| isGarbled(utf8Str)) {
						
						utf8Str = new String(repairedStr.getBytes("ISO-8859-1"), "GBK");
						if(TextUtils.isEmpty(utf8Str)||isGarbled(utf8Str)){
							return repairedStr = "";
						}
						repairedStr = utf8Str;
					} else {
						repairedStr = utf8Str;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return repairedStr;
	}
	
	/**
	 * Null and empty input come back unchanged, so callers can chain it after repairEncoding.
	 */
	private static String trimText(String originStr) {
		String ret = originStr;
		if(!TextUtils.isEmpty(originStr)){
			ret = originStr.trim();
		}
		return ret;
	}
	
	/**
	 * 判断字符串是否是乱码 有乱码返回true 没乱码返回false
	 * 
	 * @param str
	 *            字符串
	 */
	private static boolean isGarbled(String str) {
		// Strips whitespace and punctuation, then counts chars that are not letters or digits and,
		// among them, those outside the blocks accepted by isChineseChar. Above 0.4 the text
		// counts as garbled: "ab©" gives one symbol and one error, 1/1 = 1.0, so true. CJK
		// ideographs are letters, so they are never counted. An exception from stripPunctuation
		// leaves strContent null and the result false.
		boolean isCharOrNum = false;
		if(!TextUtils.isEmpty(str)){
			String strContent = null;
			try {
				strContent = stripPunctuation(str);
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(strContent)) {
				strContent = strContent.trim();
				int index = 0, errorCount = 0, symbolCount = 0, size = strContent.length();
				char[] strArr = strContent.toCharArray();
				while (index < size) {
					char chr = strArr[index];
					if (!Character.isLetterOrDigit(chr)) {
						if (!isChineseChar(chr)) {
							errorCount++;
						}
						symbolCount++;
					}
					index++;
				}
				// Text of only letters and digits has no symbols and is never garbled.
				if (symbolCount != 0 && errorCount / (float) symbolCount > 0.4) {
					isCharOrNum = true;
				}
			}
		}
		return isCharOrNum;
	}

	/**
	 * Besides CJK ideographs, general punctuation, CJK symbols and half/full-width forms are
	 * accepted, so they count as symbols but not as errors.
	 */
	private static boolean isChineseChar(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS // 中文字符
				|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == UnicodeBlock.GENERAL_PUNCTUATION // 特殊字符
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION // 特殊字符
				|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {// 特殊字符
			return true;
		}
		return false;
	}

	private static String stripPunctuation(String str) throws PatternSyntaxException {
		String strResult;
		// Removes all whitespace.
		strResult = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(str).replaceAll("");
		// Removes every char in the Unicode punctuation category.
		strResult= strResult.replaceAll("\\p{P}", "");
		// Also removes listed ASCII and full-width signs that \p{P} keeps, such as $, ^, +, =, |,
		// <, >, ` and ￥.
		strResult = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(strResult).replaceAll("");
		return strResult;
	}

}
