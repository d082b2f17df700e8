/*
 * Holds a colnum string and a raw, untyped ArrayList lvlist through plain getters and setters.
 */
package cn.zenrevik.base.bean;

import java.util.ArrayList;

public class OrmosiaInfo {

	public String getColnum() {
		return colnum;
	}

	public void setColnum(String colnum) {
		this.colnum = colnum;
	}

	public ArrayList getLvlist() {
		return lvlist;
	}

	public void setLvlist(ArrayList lvlist) {
		this.lvlist = lvlist;
	}

	private String colnum;

	private ArrayList lvlist;

}
