package cn.zenrevik.base.bean;

/**
 * The state of a show made from a phone: screen "1" for landscape, the picture size, and the
 * anchor's gift wish.
 */
public class MobileLiveInfo {

	String screen;
	String wide;
	String high;
	String wish;

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public String getWide() {
		return wide;
	}

	public void setWide(String wide) {
		this.wide = wide;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getWish() {
		return wish;
	}

	public void setWish(String wish) {
		this.wish = wish;
	}

}
