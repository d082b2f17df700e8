/*
 * Declares only constants: string names for stored settings, grouped by area (login and
 * third-party tokens, live and music play state, search history, game records, network settings),
 * plus a few fixed flag and empty-string values. Every field is a static final String, int or
 * boolean set by a compile-time constant expression. The compiler therefore copies these values
 * into each class that reads them, and changing one here takes effect only after those classes are
 * recompiled too.
 */
package cn.zenrevik.base.config;

/**
 * 配置 Key
 */
public class ConfigKeys {

    //----------------------------------------------------------
    // [[登录相关配置
    //----------------------------------------------------------

    public static final String LOGIN_TYPE = "login_type";

    /**
     * The stored name is "login_type_3rd", the short form, so anyone inspecting raw stored data
     * must look for that spelling.
     */
    public static final String LOGIN_TYPE_THIRD_PARTY = "login_type_3rd";

    /**
     * 登录 uid
     */
    public static final String LOGIN_UID = "login_uid";

    /**
     * 登录 sid
     */
    public static final String LOGIN_SID = "login_sid";

    /**
     * 登录时获取的头像 URL
     */
    public static final String LOGIN_HEAD_PIC = "login_headpic";

    /**
     * 登录获取的昵称
     */
    public static final String LOGIN_NICKNAME = "login_nickname";

    /**
     * 登录用户名
     */
    public static final String LOGIN_USERNAME = "login_username";

    /**
     * 登录密码
     */
    public static final String LOGIN_PASSWORD = "login_password";

    /**
     * 存储密码
     */
    public static final String LOGIN_SAVE_PASSWORD = "login_save_password";

    /**
     * 微信登录 code
     */
    public static final String WX_CODE = "wx_code";

    public static final String WX_SECRET_STRING = "wx_secret_string";

    //
    // 第三方登录的 token
    //

    public static final String THIRD_ACCESS_TOKEN = "third_access_token";

    public static final String THIRD_EXPIRES_IN = "third_expires_in";

    /**
     * 自动登录
     */
    public static final String LOGIN_AUTO_LOGIN = "login_auto_login";

    /**
     * "自动登陆"的开关
     */
    public static final String LOGIN_AUTO_LOGIN_SELECT = "login_auto_login_select";

    /**
     * 验证码
     */
    public static final String VERIFICATION_CODE = "verification_code";

    /**
     * 登陆手机号码
     */
    public static final String LOGIN_PHONE_NUMBER = "login_phonenum";

    // ]]登录相关配置

    public static final String TEMP_KEY = "temp";

    /**
     * Evaluates to false: 1 - 1 is 0, and 0 == 1 is false.
     */
    public static final boolean DEFAULT_DISABLED = (1 - 1) == 1;
    public static final String LIVE_PAUSE_TIME = "livepausetime";
    public static final String LOAD_USER_INFO = "load_user_info";
    public static final String EXCHANGE_RED_BEAN = "exchange_red_bean";
    public static final String GET_MY_RED_BEAN = "get_my_red_bean";
    public static final String APP_FIRST_LAUNCH = "app_first_launch";
    /**
     * 2 > 1 is a constant expression, so this is true.
     */
    public static final boolean DEFAULT_ENABLED = 2 > 1;
    public static final String HARD_CODE_LOG_SEND = "hard_code_log_send";

    /**
     * 歌词
     */
    public static final String LYRIC = "lyric";

    /**
     * 横坐标
     */
    public static final String POS_X = "posx";

    /**
     * 纵坐标
     */
    public static final String POS_Y = "posy";

    public static final String OPEN_ID = "openid";

    public static final String UNION_ID = "unionid";

    public static final String SELECT_MUSIC = "selectmusic";

    public static final String LAYOUT_HEIGHT = "layoutheight";

    public static final String PLAY_LIVE = "playlive";

    /**
     * 直播流的地址
     */
    public static final String LIVE_URL = "liveurl";

    /**
     * 心愿单中歌曲名
     */
    public static final String WISH_NAME = "wish_name";

    /**
     * 心愿单中歌曲id
     */
    public static final String WISH_ID = "wish_id";

    /**
     * “试唱仅限WiFi下使用”的开关
     */
    public static final String AUDITION_WIFI_ONLY = "audition_use_only_wifi_enable";

    /**
     * Holds the string "0", not the int 0; it compares equal only to String values.
     */
    public static final String ZERO_VALUE = "0";

    /**
     * EMPTY_STRING, DEFAULT_EMPTY, BLANK_VALUE, NO_VALUE, EMPTY_TEXT and DEFAULT_TEXT all hold the
     * empty string. As constant strings they are the same interned instance, so even == between
     * any two of them is true.
     */
    public static final String EMPTY_STRING = "";
    public static final String DEFAULT_EMPTY = "";
    /**
     * The int 1.
     */
    public static final int FLAG_ONE = 1;
    public static final String BLANK_VALUE = "";
    public static final String NO_VALUE = "";
    public static final String EMPTY_TEXT = "";
    /**
     * FLAG_FALSE is false (2 < 1) and FLAG_TRUE is true (2 > 1), the same values as
     * DEFAULT_DISABLED and DEFAULT_ENABLED.
     */
    public static final boolean FLAG_FALSE = 2 < 1;
    public static final boolean FLAG_TRUE = 2 > 1;

    public static final String DEFAULT_TEXT = "";

    public static final String SINGER_WATCH = "singer_watch";

    public static final String GUEST_SID = "guest_sid";

    public static final String GUEST_UID = "guest_uid";

    /**
     * 客人进入房间时间
     */
    public static final String GUEST_ENTER_ROOM_TIME = "guest_enterroom_time";

    /**
     * The stored string carries a "key_" prefix that the constant's name drops.
     */
    public static final String USER_ACTION_DATE = "key_useraction_date";

    /** 是否已经连接过蓝牙 */
    public static final String HAS_CONNECTED_BLUETOOTH = "has_connected_bluetooth";
    /** 已连接的蓝牙设备名称 */
    public static final String CONNECTED_BLUETOOTH_DEVICE_NAME = "connected_bluetooth_device_name";

    public final static String GAME_RECOMMEND_INFO = "game_recom_info";

    public final static String GAME_SEARCH_REMIND = "game_search_remind";

    public final static String GAME_FIRST_RECORD_DATE = "game_first_record_date";

    public static final String LOCK_SCREEN = "lock_screen";

    public final static String SHOW_CHANNEL = "show_channel";

    /** 个性化推荐开关 */
    public final static String INDIVIDUATION_SWITCH = "individuation_switch";

    /**
     * Stored as "appuid_lastget", a separate name from APP_UID ("appuid") at the end of this
     * class.
     */
    public static final String APP_UID_LAST_GET = "appuid_lastget";

    public static final String PIC_TEMP_WEB_H5 = "pic_temp_web_h5";
    public static final String PIC_TEMP_MINE_MENU = "pic_temp_mine_menu";
    /**
     * The constant is named ON_PLAY, but the stored string reads "music_quality_when_play".
     */
    public static final String MUSIC_QUALITY_ON_PLAY = "music_quality_when_play";

    /**
     * 应用配置文件名
     */
    public static final String APP_CONFIG_NAME = "appconfig";

    /**
     * SEARCH_SONG ("searchsong") and SEARCH_MUSIC_HISTORY ("searchmusichistory") are distinct
     * names despite their similar meaning.
     */
    public static final String SEARCH_SONG = "searchsong";

    /**
     * 搜索的歌曲历史记录
     */
    public static final String SEARCH_MUSIC_HISTORY = "searchmusichistory";

    /**
     * 秀场搜索历史记录
     */
    public static final String SEARCH_SOUND_SHOW_HISTORY = "searchsoundshowhistory";

    /**
     * 代理信息
     */
    public static final String PROXY_INFO = "proxy_info";

    /**
     * udpDns 服务器
     */
    public static final String DNS_SERVER_KEY = "kwudpdnsserver";

    /**
     * 默认 udp Dns 服务器
     */
    public static final String DNS_SERVER_IP_PRIMARY = "203.0.113.13";

    /**
     * 备用 udp Dns 服务器
     */
    public static final String DNS_SERVER_IP_BACKUP = "203.0.113.13";

    /**
     * 存储app的UID
     */
    public static final String APP_UID = "appuid";
}
