package cn.zenrevik.base.bean;

/**
 * Where and how to join a room's chat: the chat server (ip, port), the login and join ids with
 * their signatures, and the time they were signed at.
 */
public class ChatInfo {

	String chatid;
	String chatname;
	String ip;
	String port;
	String tm;
	String login_id;
	String login_sig;
	String join_id;
	String join_sig;

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getChatname() {
		return chatname;
	}

	public void setChatname(String chatname) {
		this.chatname = chatname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public String getLogin_sig() {
		return login_sig;
	}

	public void setLogin_sig(String login_sig) {
		this.login_sig = login_sig;
	}

	public String getJoin_id() {
		return join_id;
	}

	public void setJoin_id(String join_id) {
		this.join_id = join_id;
	}

	public String getJoin_sig() {
		return join_sig;
	}

	public void setJoin_sig(String join_sig) {
		this.join_sig = join_sig;
	}

}
