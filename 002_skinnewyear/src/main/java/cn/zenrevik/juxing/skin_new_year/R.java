package cn.zenrevik.juxing.skin_new_year;

public final class R {
	public static final class attr {
	}
	public static final class color {
		/** 电话直播频道tab文字颜色 */
		public static final int category_phone_tab_text_color=0x7f030014;
		/** 分类tab文字颜色 */
		public static final int category_tab_text_color=0x7f030015;
		/** color key 主tab文字颜色，大厅，短直，电话直播，个人中心*/
		public static final int main_tab_text_color=0x7f030016;
		public static final int room_bottom_bar_bg=0x7f030005;
		public static final int room_bottom_bar_text=0x7f030006;
		/** color key 直播间输入框背景 */
		public static final int room_chat_et_bg=0x7f030007;
		/** color key 主tab背景色 */
		public static final int main_tab_bg=0x7f030002;
		/** color key 进入直播间文字的颜色 */
		public static final int enter_room_text = 0x7f030000;
		/** color key 聊天区域普通礼物 */
		public static final int live_chat_normalGift=0x7f030001;
		/** color key 主tab未选中状态文字的颜色 */
		public static final int main_tab_text_n=0x7f030003;
		/** color key 主tab选中状态文字的颜色 */
		public static final int main_tab_text_p=0x7f030004;
		/** color key 直播间tab线的颜色 */
		public static final int room_tab_chat_line=0x7f03000c;
		/** color key 直播间输入框下划线颜色 */
		public static final int room_chat_et_bottom_line=0x7f030008;
		/** color key 直播间输入框边线颜色 */
		public static final int room_chat_et_margin_bg=0x7f030009;
		/** color key 直播间输入框边线颜色，按下 */
		public static final int room_chat_et_margin_bg_press=0x7f03000a;
		/** color key 直播间输入框字体颜色 */
		public static final int room_chat_et_text=0x7f03000b;
		public static final int room_tab_follw_head_margin=0x7f03000d;
		/** 电话直播频道tab文字颜色*/
		public static final int tetle_bar_category_phoen_text=0x7f03000e;
		/** 电话直播频道tab文字颜色*/
		public static final int tetle_bar_category_phoen_text_p=0x7f03000f;
		/** 短视频tab文字颜色*/
		public static final int tetle_bar_category_shortvideo_text=0x7f030010;
		/** 短视频tab文字颜色*/
		public static final int tetle_bar_category_shortvideo_text_p=0x7f030011;
		/** 音乐馆搜索框提示文字*/
		public static final int tetle_bar_coffemsuic_et_hint=0x7f030012;
		/** 直播列表搜索框提示文字*/
		public static final int tetle_bar_showsearch_et_hint=0x7f030013;
	}
	public static final class drawable {
		public static final int bg_attention_live_user_full = 0x7f020000;
		public static final int bg_attention_room_user_click_full = 0x7f020001;
		public static final int bg_attention_room_user_normal_full = 0x7f020002;
		/** 房间输入框背景*/
		public static final int bg_room_input_edit = 0x7f020003;
		public static final int btn_attention_normal = 0x7f020004;
		public static final int category_exclusive_icon = 0x7f020005;
		public static final int category_goddess_icon = 0x7f020006;
		public static final int category_mh = 0x7f020007;
		public static final int category_more_icon = 0x7f020008;
		public static final int category_mv_icon = 0x7f020009;
		public static final int category_new_icon = 0x7f02000a;
		public static final int category_phone_icon = 0x7f02000b;
		public static final int category_rank_icon = 0x7f02000c;
		public static final int category_same_city_icon = 0x7f02000d;
		public static final int gift_show_view_bg = 0x7f02000e;
		public static final int hall_icon_n = 0x7f02000f;
		public static final int hall_icon_p = 0x7f020010;

		public static final int live_bottom_game_btn_normal = 0x7f020011;
		public static final int live_bottom_gift_btn = 0x7f020012;

		/** 直播间礼物按钮，按下*/
		public static final int live_bottom_gift_btn_click = 0x7f020013;
		/** 直播间礼物按钮，常态*/
		public static final int live_bottom_gift_btn_normal = 0x7f020014;
		/** 直播间消息按钮*/
		public static final int live_bottom_msg_btn_normal = 0x7f020015;
		/** 直播间点歌*/
		public static final int live_bottom_order_song_btn_normal = 0x7f020016;
		/** 直播间分享*/
		public static final int live_bottom_share_btn_normal = 0x7f020017;
		public static final int live_record = 0x7f020018;

		public static final int logo = 0x7f020019;
		public static final int phone_live_icon_n = 0x7f02001a;
		public static final int phone_live_icon_p = 0x7f02001b;
		public static final int search_bg_shape = 0x7f02001c;
		public static final int search_bg_shape_msuic = 0x7f02001d;
		public static final int search_icon = 0x7f02001e;
		public static final int select_song_search_icon = 0x7f02001f;
		public static final int selected_hall_btn = 0x7f020020;
		public static final int selected_phone_live_btn = 0x7f020021;
		public static final int selected_short_live_btn = 0x7f020022;

		public static final int selected_user_center_btn = 0x7f020023;
		public static final int short_live_icon_n = 0x7f020024;
		public static final int short_live_icon_p = 0x7f020025;
		public static final int show_enter_bg = 0x7f020026;
		public static final int user_center_icon_n = 0x7f020027;
		public static final int user_center_icon_p = 0x7f020028;
	}

	public static final class string {
		public static final int app_name = 0x7f040000;
	}
	public static final class style {
		/** 主题*/
		public static final int AppTheme = 0x7f050000;
	}
}
