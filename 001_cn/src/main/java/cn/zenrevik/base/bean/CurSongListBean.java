package cn.zenrevik.base.bean;

import java.util.List;

/**
 * Answer of the "now singing" room list, filled by fastjson. status 1 means success; statusdesc
 * describes a failure.
 */
public class CurSongListBean {

	public int status;
	public String statusdesc;
	public List<CurSongBean> roomlist;
}
