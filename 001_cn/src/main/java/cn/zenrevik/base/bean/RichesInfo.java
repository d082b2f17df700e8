/*
 * Holds four string values, cashnum, colnum, currval and identity, through plain getters and
 * setters. It also declares two public string constants, SINGLE_A as "0" and SINGLE_B_C as "1".
 */
package cn.zenrevik.base.bean;

public class RichesInfo {
	public  static final String SINGLE_A = "0";
	public  static final String SINGLE_B_C= "1";

	
	private String cashnum;
	private String colnum;
	private String currval;
	private String identity;
	public String getCashnum() {
		return cashnum;
	}
	public String getColnum() {
		return colnum;
	}
	public void setColnum(String colnum) {
		this.colnum = colnum;
	}
	public void setCashnum(String cashnum) {
		this.cashnum = cashnum;
	}
	public String getCurrval() {
		return currval;
	}
	public void setCurrval(String currval) {
		this.currval = currval;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}


}
