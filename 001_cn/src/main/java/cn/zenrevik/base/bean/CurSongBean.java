package cn.zenrevik.base.bean;

/**
 * A room in the "now singing" list, filled by fastjson. singer and song arrive URL-encoded and are
 * decoded by the loader.
 */
public class CurSongBean {

	public String rid;
	public String singer;
	public String song;
}
