package cn.zenrevik.base.bean;

/**
 * A pushed notification. type picks the page a tap opens (PushIntents maps "1" to "5"), link is
 * what that page shows, ntitle the title and ticker, text the body.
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
