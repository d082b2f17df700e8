/*
 * Holds a message string, a jnum string and two raw ArrayLists named virrmb and rmb. Getters and
 * setters pass these through unchanged, and the lists are exposed as stored, with no element type
 * fixed.
 */
package cn.zenrevik.base.bean;

import java.util.ArrayList;

public class RedBeanInfo {
	
	private String acticemsg;
	
	private ArrayList virrmb;
	
	private ArrayList rmb;
	
	private String jnum;

	public String getActicemsg() {
		return acticemsg;
	}

	public void setActicemsg(String acticemsg) {
		this.acticemsg = acticemsg;
	}

	public ArrayList getVirrmb() {
		return virrmb;
	}

	public void setVirrmb(ArrayList virrmb) {
		this.virrmb = virrmb;
	}

	public ArrayList getRmb() {
		return rmb;
	}

	public void setRmb(ArrayList rmb) {
		this.rmb = rmb;
	}

	public String getJnum() {
		return jnum;
	}

	public void setJnum(String jnum) {
		this.jnum = jnum;
	}

	

}
