package cn.zenrevik.base.bean;

/**
 * An entry of a ranking page, filled from the server's JSON: a header when title is set, otherwise
 * a ranked user. Type 3 ranks show the anchor level (consulevel), the others the rich level.
 */
public class RankBase {

	String title;
	int type;
	String uid;
	String nickname;
	String pic;
	int level;
	int consulevel;
	int ranksort;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getConsulevel() {
		return consulevel;
	}

	public void setConsulevel(int consulevel) {
		this.consulevel = consulevel;
	}

	public int getRanksort() {
		return ranksort;
	}

	public void setRanksort(int ranksort) {
		this.ranksort = ranksort;
	}

}
