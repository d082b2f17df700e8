/*
 * Holds one shielded user's data. shieldingstatus takes the ShieldTypeEnum values 0 or 1, and sex,
 * level and consulevel start as "0", "1" and "1".
 */
package cn.zenrevik.base.bean;

public class ShieldBean {
	public interface ShieldTypeEnum {
		/** 未屏蔽 */
		public static final int None = 0;
		/** 屏蔽中 */
		public static final int Shielding = 1;
	}
	/* 用户昵称或名称 */
	public String nickname;

	public String uid;

	/**
	 * 屏蔽状态：0未屏蔽，1屏蔽中
	 */
	public int shieldingstatus;

	/**
	 * 个性签名
	 */
	public String signature;

	/**
	 * 图片路径
	 */
	public String pic;
	/**
	 * 性别
	 */
	public String sex = "0";
	public String level = "1";
	public String consulevel = "1";
}
