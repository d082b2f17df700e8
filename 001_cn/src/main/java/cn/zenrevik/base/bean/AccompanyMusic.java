package cn.zenrevik.base.bean;

import cn.zenrevik.base.utils.DirUtils;

/**
 * A song whose original (src) and accompaniment files are downloaded for singing. The local paths
 * come from the music table; a song not stored yet gets paths in the music data folder named after
 * its id. Downloads go to a ".tmp" file beside the final one and are renamed when complete.
 */
public class AccompanyMusic {

	String id;
	String name;
	String artist;
	String picPath;
	String localPath;
	String srcLocal;
	String accompayLocal;
	long duration;
	String accoompanyUserId;
	String accoompanyUserName;
	String accoompanyUserPic;
	public String accompayUrl;
	public String srcUrl;
	public int downLoadProgress;
	public boolean downloadAccSrcFail;

	private static final String TEMP_SUFFIX = ".tmp";

	public String getSrcLocal() {
		if (srcLocal == null || srcLocal.length() == 0) {
			srcLocal = DirUtils.getDir(DirUtils.DIR_MUSIC_DATA) + id + "_src";
		}
		return srcLocal;
	}

	public String getAccompayLocal() {
		if (accompayLocal == null || accompayLocal.length() == 0) {
			accompayLocal = DirUtils.getDir(DirUtils.DIR_MUSIC_DATA) + id + "_acc";
		}
		return accompayLocal;
	}

	public String getSrcLocalTemp() {
		return getSrcLocal() + TEMP_SUFFIX;
	}

	public String getAccompayLocalTemp() {
		return getAccompayLocal() + TEMP_SUFFIX;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setSrcLocal(String srcLocal) {
		this.srcLocal = srcLocal;
	}

	public void setAccompayLocal(String accompayLocal) {
		this.accompayLocal = accompayLocal;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getAccoompanyUserId() {
		return accoompanyUserId;
	}

	public void setAccoompanyUserId(String accoompanyUserId) {
		this.accoompanyUserId = accoompanyUserId;
	}

	public String getAccoompanyUserName() {
		return accoompanyUserName;
	}

	public void setAccoompanyUserName(String accoompanyUserName) {
		this.accoompanyUserName = accoompanyUserName;
	}

	public String getAccoompanyUserPic() {
		return accoompanyUserPic;
	}

	public void setAccoompanyUserPic(String accoompanyUserPic) {
		this.accoompanyUserPic = accoompanyUserPic;
	}

}
