/*
 * Pairs a video's remote URL with its local file path; both start null.
 */
package cn.zenrevik.base.bean.applysinger;

/**
 * 申请歌手中的　视频bean
 */
public class ApplySingerVideoBean {

    public String urlFile;

    public String localFile;
}
