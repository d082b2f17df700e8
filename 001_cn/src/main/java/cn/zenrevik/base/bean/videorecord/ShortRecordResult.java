package cn.zenrevik.base.bean.videorecord;

/**
 * A recorded short video on its way to publishing: the recording, the video with the song mixed
 * in, its thumbnails and cropped cover, and the ids and cover address the server gave back.
 */
public class ShortRecordResult {

	public PrepareStart prepareStart;
	public String videoSavePath;
	public String compoundVideoSavePath;
	public String picDir;
	public String coverCropPath;
	public String picURL;
	public String shortVideoID;
	public String showId;
}
