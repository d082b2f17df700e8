package cn.zenrevik.base.bean;

/**
 * An emoticon of the chat input: the code put into the text and the drawable shown for it.
 */
public class Emoticon {

	public String name;
	public int resId;

	public Emoticon(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}
}
