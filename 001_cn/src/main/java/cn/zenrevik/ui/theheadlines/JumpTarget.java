/*
 * Mutable holder for a headline's text and tap destination: type selects a room or game jump,
 * roomId is the room to enter, and param names the game.
 */
package cn.zenrevik.ui.theheadlines;

public class JumpTarget {

	String message;       //滚动消息
	String type;
	long roomId;
	String param;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getRoomId() {
		return roomId;
	}
	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}
	
	
	
}
