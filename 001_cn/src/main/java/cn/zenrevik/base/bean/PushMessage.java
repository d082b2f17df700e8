package cn.zenrevik.base.bean;

/**
 * A pushed notification. type "1" opens a room; link is what the notification opens, ntitle its
 * title and ticker, text its body.
 */
public class PushMessage {

	String type;
	String ntitle;
	String text;
	String link;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNtitle() {
		return ntitle;
	}

	public void setNtitle(String ntitle) {
		this.ntitle = ntitle;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
