package cn.zenrevik.base.bean.ranking;

/**
 * An entry of the charts: a user or singer with their levels and score (cnt, coins or songs), or a
 * gift of the gift chart (gid, gname).
 */
public class RankInfo {

	int uid;
	int roomId;
	String name;
	String pic;
	int gid;
	String gname;
	int cnt;
	int richLevel;
	int singerLevel;
	int songcnt;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public int getSingerLevel() {
		return singerLevel;
	}

	public void setSingerLevel(int singerLevel) {
		this.singerLevel = singerLevel;
	}

	public int getSongcnt() {
		return songcnt;
	}

	public void setSongcnt(int songcnt) {
		this.songcnt = songcnt;
	}

}
