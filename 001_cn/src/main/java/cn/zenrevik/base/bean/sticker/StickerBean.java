package cn.zenrevik.base.bean.sticker;

import cn.zenrevik.base.utils.FileStorage;
import java.io.File;
import org.json.JSONObject;

/**
 * A sticker (face effect) of the live recorder. stickerType -1 is the "no sticker" entry. The
 * sticker file is kept in the sticker folder under its code; downLoadProgress runs 0-100 while it is
 * downloaded. support, when set, lists the users the sticker is offered to.
 */
public class StickerBean {

	public int stickerType;
	public String stickerCode;
	public String stickerUrl;
	public String pic;
	public String support;
	public String stickerLocalPathTmp;
	public int downLoadProgress;
	public boolean isLocalExist;

	private static final String STICKER_FOLDER = "sticker";

	/**
	 * The entry that turns the sticker off.
	 */
	public static StickerBean createStickerInvalid() {
		StickerBean bean = new StickerBean();
		bean.stickerType = -1;
		bean.stickerCode = "";
		return bean;
	}

	public static StickerBean ParseJson(JSONObject json) {
		StickerBean bean = new StickerBean();
		if (json == null) {
			return bean;
		}
		bean.stickerType = json.optInt("type", 0);
		bean.stickerCode = json.optString("code", "");
		bean.stickerUrl = json.optString("url", "");
		bean.pic = json.optString("pic", "");
		bean.support = json.optString("support", "");
		bean.isLocalExist = new File(bean.getStickerLocalPath()).exists();
		return bean;
	}

	/**
	 * Where the sticker file is kept; null for the "no sticker" entry or a sticker without code.
	 */
	public String getStickerLocalPath() {
		if (stickerType == -1 || stickerCode == null || stickerCode.length() == 0) {
			return null;
		}
		File dir = new File(FileStorage.getBaseDir(), STICKER_FOLDER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, stickerCode).getAbsolutePath();
	}
}
