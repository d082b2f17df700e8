/*
 * Holds fixed string constants for the account code: an endpoint for each account action, the
 * avatar upload endpoint, a version string and two share-action tags. Nothing here is computed,
 * and every public field is a compile-time constant. The compiler inlines such constants into the
 * classes that use them, so changing a value needs those classes recompiled as well.
 */
package cn.zenrevik.mod.account;

public class ApiUrls {

	private static final String TAG = "UserInfoConstants";

	/**
	 * VERSION is a plain string rather than a number, so compare it with equals, not numerically.
	 */
	public final static String VERSION = "2.a";

	/**
	 * 登录
	 */
	public static final String LOGIN_KW_URL = "http://i.musicservice.example/US/2014/api/login_kw_2014.jsp";
	/**
	 * 退出
	 */
	public static final String LOGOUT_URL = "http://i.musicservice.example/US/2014/api/logout.jsp";
	/**
	 * 自动登录
	 */
	public static final String AUTO_LOGIN_URL = "http://i.musicservice.example/US/2014/api/auto_login.jsp";
	/**
	 * 用户名注册
	 */
	public static final String SIGN_UNAME_URL = "http://i.musicservice.example/US/2014/api/sign_uname.jsp";
	/**
	 * 手机注册
	 */
	public static final String SIGN_MOBILE_URL = "http://i.musicservice.example/US/2014/api/sign_mobile.jsp";
	/**
	 * 邮箱注册
	 */
	public static final String SIGN_EMAIL_URL = "http://i.musicservice.example/US/2014/api/sign_email.jsp";
	/**
	 * 发送短信验证码
	 */
	public static final String SEND_SMS_URL = "http://i.musicservice.example/US/2014/api/send_sms.jsp";
	/**
	 * 手机短信注册
	 */
	public static final String SIGN_MOBILE_SMS_URL = "http://i.musicservice.example/US/2014/api/sign_mobile_sms.jsp";
	/**
	 * 发送忘记密码验证码
	 */
	public static final String FIND_PWD_SMS_URL = "http://i.musicservice.example/US/2014/api/find_pwd_sms.jsp";
	/**
	 * 邮箱找回密码
	 */
	public static final String FIND_PWD_EMAIL_URL = "http://i.musicservice.example/US/2014/api/find_pwd_email.jsp";
	/**
	 * 手机找回密码
	 */
	public static final String FIND_PWD_MOBILE_URL = "http://i.musicservice.example/US/2014/api/find_pwd_mobile.jsp";

	/**
	 * 微博登录
	 */
	public static final String LOGIN_WEIBO_URL = "http://i.musicservice.example/US/2014/api/login_by_weibo.jsp";
	/**
	 * QQ登录
	 */
	public static final String LOGIN_QQ_URL = "http://i.musicservice.example/US/2014/api/login_by_qq.jsp";

	/*******************************************************************
	 * 更新头像
	 */
	public static final String UPDATE_HEAD_URL = "http://kzone.musicservice.example/mlog/mobile/android/updatehead";

	/*******************************************************************
	 * 分享
	 */
	public static final String SHARE_ACTION_DEFAULT = "share_action_from_default";
	/**
	 * The two share-action values are tags, not URLs. A receiver tells the share source apart by
	 * string equality against these constants.
	 */
	public static final String SHARE_ACTION_HSY = "share_action_from_hsy";

}
