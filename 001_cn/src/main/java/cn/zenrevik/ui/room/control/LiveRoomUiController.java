/*
 * Switches the live room's chat bar, bottom buttons, private chat, gift, share and chat input
 * views between a dark full-screen look and a light normal look, and drives the flying light
 * animation. The chat bar views are found once by bindViews, which start also reaches, and they
 * must be bound before applyDarkTheme or applyLightTheme do anything. The private, gift and share
 * panels are bound when their entry points run. Each of those panels keeps a boolean of the theme
 * it last painted, so a change in ScreenUtils.isFullScreen() repaints it only on a transition. The
 * input panel instead takes the mode as an argument and repaints on every call.
 */
package cn.zenrevik.ui.room.control;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.chat.light.LightBitmapLoader;
import cn.zenrevik.ui.chat.light.LightView;

import com.rex.utils.DeviceUtil;

/**
 * LiveRoomUi 层轻量控制类。
 */
public class LiveRoomUiController {
    private final Activity activity;
    /**
     * Every chat bar, private panel, input and plume count lookup searches this view; when it is
     * null, bindViews and the refresh methods return without doing anything.
     */
    private final View rootView;
    private final Resources resources;

    /**
     * Set only at the end of bindViews; it stops repeat binding, and applyDarkTheme and
     * applyLightTheme do nothing until it is true.
     */
    private boolean initialized;

    // 聊天栏相关视图
    private View chatRoomView;
    private View bannerTop;
    private View chatBottomLayout;
    private View roomChatView;
    private View editLine1;
    private View editLine2;
    private TextView editText;
    private View userImgView;
    /**
     * May be null; updateHeadlinesLayout checks it before replacing its layout params.
     */
    private RelativeLayout headlinesLayout;

    // 底部按钮相关视图
    private View privateMsgView;
    private View moreText;
    private View orderSongText;
    private View shareText;
    private View privateMsgImg;
    private View moreImg;
    private View orderSongImg;
    private View shareImg;

    // 私聊窗口相关视图
    private View popTitleLayout;
    private TextView popTitleText;
    private View popLine;
    private View popLineBottom;
    private View privateEditLine;
    private View privateBottomEditLine;
    private View privateListLayout;
    private View privateChatView;
    private ImageView privateCloseImg;
    private TextView privateEditText;
    /**
     * Theme last painted on the private panel. It starts false, so a first refresh outside full
     * screen leaves those views as they were inflated.
     */
    private boolean privateThemeDark = false;

    // 礼物面板相关视图
    private View giftInfoPanel;
    private View giftLineTop;
    private View giftLineCenter;
    private View giftLine;
    private TextView giftDefaultText;
    private TextView giftHasText;
    private ImageView storehouseImg;
    private View giftTypeScroll;
    private View giftViewPager;
    private View giftSendBottom;
    private LinearLayout giftTypeTabs;
    private TextView giftGiveToText;
    private View giftTabLayout;
    private View giftNumLine1;
    private View giftNumLine2;
    private View giftNumLine3;
    private View giftNumLine4;
    private TextView giftNumText1;
    private TextView giftNumText2;
    private TextView giftNumText3;
    private TextView giftNumText4;
    private TextView giftMoreNumText;
    /**
     * Same transition flag for the gift panel: true after the dark colors were applied, false
     * after they were reverted.
     */
    private boolean giftThemeDark = false;

    // 分享面板相关视图
    private View shareLayout;
    private TextView shareDefaultText;
    private TextView weiboButton;
    private TextView wechatButton;
    private TextView qqButton;
    private TextView qzoneButton;
    private TextView timelineButton;
    /**
     * Same flag for the share panel; it keeps its value when bindShareViews swaps in new view
     * references.
     */
    private boolean shareThemeDark;

    // 飘光界面
    private LightView lightView;
    /**
     * Size given to each LightItem, read with getDimension so the fractional pixel value is kept
     * rather than rounded.
     */
    private float yumaoWidth;
    private float yumaoHeight;

    // 聊天输入框相关视图
    private View inputRoot;
    private View inputEditLayout;
    private View bulletSwitch;
    private EditText chatEditText;

    /**
     * Only stores references; no view is looked up until bindViews or one of the refresh entry
     * points runs.
     */
    public LiveRoomUiController(Activity activity, View rootView) {
        // When the caller passes a null activity, MainActivity.getInstance() is stored instead,
        // and resources is read from whichever activity was stored.
        this.activity = activity != null ? activity : MainActivity.getInstance();
        this.rootView = rootView;
        this.resources = this.activity.getResources();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Looks up the chat bar views, the bottom buttons and the light view in rootView, then marks
     * the controller initialized. Repeated calls return at once, so the references from the first
     * call stay in use.
     */
    public void bindViews() {
        if (initialized || rootView == null || activity == null) {
            return;
        }
        chatRoomView = rootView.findViewById(R.id.chatRoom);
        bannerTop = rootView.findViewById(R.id.baner_top);
        chatBottomLayout = rootView.findViewById(R.id.layout_chat_bottom);
        roomChatView = rootView.findViewById(R.id.room_chat);
        editLine1 = rootView.findViewById(R.id.edit_line1);
        editLine2 = rootView.findViewById(R.id.edit_line2);
        editText = rootView.findViewById(R.id.edit_text);
        userImgView = rootView.findViewById(R.id.room_user_img);
        headlinesLayout = rootView.findViewById(R.id.rl_the_headlines);

        // Both helpers read rootView, so they run after the guard above; initialized is set only
        // after they finish.
        bindBottomButtons();
        initLightView();

        initialized = true;
    }

    private void bindBottomButtons() {
        privateMsgView = rootView.findViewById(R.id.private_msg);
        moreText = rootView.findViewById(R.id.more_tv);
        orderSongText = rootView.findViewById(R.id.order_song_tv);
        shareText = rootView.findViewById(R.id.share_tv);
        privateMsgImg = rootView.findViewById(R.id.private_msg_img);
        moreImg = rootView.findViewById(R.id.more_img);
        orderSongImg = rootView.findViewById(R.id.order_song_img);
        shareImg = rootView.findViewById(R.id.share_img);
    }

    /**
     * Dark look for full-screen mode: backgrounds turn transparent and the input text turns white
     * with a shadow at half opacity. Only bannerTop is null-checked, so the other chat views must
     * exist once bindViews has run.
     */
    public void applyDarkTheme() {
        if (!initialized || bannerTop == null) {
            return;
        }
        // INVISIBLE keeps the banner's space in the layout, while the edit lines and avatar below
        // use GONE and give up theirs.
        bannerTop.setVisibility(View.INVISIBLE);
        editLine1.setVisibility(View.GONE);
        editLine2.setVisibility(View.GONE);
        userImgView.setVisibility(View.GONE);

        chatRoomView.setBackgroundColor(resources.getColor(R.color.kw_common_cl_black_alpha_0));
        roomChatView.setBackgroundColor(resources.getColor(R.color.kw_common_cl_black_alpha_0));
        chatBottomLayout.setBackgroundColor(resources.getColor(R.color.kw_common_cl_black_alpha_0));
        editText.setBackgroundResource(R.drawable.bg_rob_seat_edit_alpha);
        editText.setTextColor(resources.getColor(R.color.kw_common_cl_white));
        // A radius of 2 and an offset of 2,2 px give the white text a dark outline against the
        // transparent backgrounds set above.
        editText.setShadowLayer(2f, 2f, 2f, resources.getColor(R.color.kw_common_cl_black_alpha_75));
        editText.setAlpha(0.5f);

        updateBottomButtons(true);
        updateHeadlinesLayout(true);
    }

    /**
     * Exact reverse of applyDarkTheme: each property set there is restored here, with the shadow
     * cleared by a zero radius and the alpha back to 1.
     */
    public void applyLightTheme() {
        if (!initialized || bannerTop == null) {
            return;
        }
        bannerTop.setVisibility(View.VISIBLE);
        editLine1.setVisibility(View.VISIBLE);
        editLine2.setVisibility(View.VISIBLE);
        userImgView.setVisibility(View.VISIBLE);

        chatRoomView.setBackgroundColor(resources.getColor(R.color.rgbf5f5f5));
        roomChatView.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
        chatBottomLayout.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
        editText.setBackgroundResource(R.drawable.bg_room_input_edit);
        editText.setTextColor(resources.getColor(R.color.rgba6a6a6));
        editText.setShadowLayer(0f, 0f, 0f, 0);
        editText.setAlpha(1f);

        updateBottomButtons(false);
        updateHeadlinesLayout(false);
    }

    /**
     * Each of the four buttons has a text view and an image view. Dark mode shows only the images
     * and light mode only the texts, so exactly one view of each pair is visible after either
     * call.
     */
    private void updateBottomButtons(boolean dark) {
        if (dark) {
            privateMsgView.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            orderSongText.setVisibility(View.GONE);
            shareText.setVisibility(View.GONE);
            privateMsgImg.setVisibility(View.VISIBLE);
            moreImg.setVisibility(View.VISIBLE);
            orderSongImg.setVisibility(View.VISIBLE);
            shareImg.setVisibility(View.VISIBLE);
        } else {
            privateMsgView.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            orderSongText.setVisibility(View.VISIBLE);
            shareText.setVisibility(View.VISIBLE);
            privateMsgImg.setVisibility(View.GONE);
            moreImg.setVisibility(View.GONE);
            orderSongImg.setVisibility(View.GONE);
            shareImg.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point when the private chat window is shown: binds its views on first use, then
     * applies the theme that matches ScreenUtils.isFullScreen() at this moment.
     */
    public void refreshPrivatePanel() {
        if (rootView == null) {
            return;
        }
        bindPrivatePanelViews();
        applyPrivatePanelTheme();
    }

    private void bindPrivatePanelViews() {
        // popTitleLayout serves as the bound marker; if that id is not found in rootView, the
        // lookups simply run again on the next refresh.
        if (popTitleLayout != null) {
            return;
        }
        popTitleLayout = rootView.findViewById(R.id.lay_pop_title);
        popTitleText = rootView.findViewById(R.id.pop_title);
        popLine = rootView.findViewById(R.id.line);
        popLineBottom = rootView.findViewById(R.id.line_bottom);
        privateEditLine = rootView.findViewById(R.id.pri_edit_line);
        privateBottomEditLine = rootView.findViewById(R.id.pri_bottom_edit_line);
        privateListLayout = rootView.findViewById(R.id.content_pri_list);
        privateChatView = rootView.findViewById(R.id.room_chat_pri);
        privateCloseImg = rootView.findViewById(R.id.img_private_close);
        privateEditText = rootView.findViewById(R.id.edit_text_pri);
    }

    /**
     * Repaints only when the screen mode differs from privateThemeDark. For example, a refresh in
     * full screen sets the dark colors and the flag, a second full-screen refresh does nothing,
     * and a refresh after leaving full screen restores the light colors and clears the flag.
     */
    private void applyPrivatePanelTheme() {
        boolean isDark = ScreenUtils.isFullScreen();
        if (isDark) {
            if (!privateThemeDark) {
                privateThemeDark = true;
                popTitleLayout.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
                popTitleText.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                popLine.setVisibility(View.GONE);
                popLineBottom.setVisibility(View.GONE);
                privateEditLine.setVisibility(View.GONE);
                privateBottomEditLine.setVisibility(View.GONE);
                privateListLayout.setBackgroundColor(resources.getColor(R.color.rgbf0393740));
                privateChatView.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
                privateCloseImg.setImageResource(R.drawable.pri_chat_close_w);
                privateEditText.setBackgroundResource(R.drawable.bg_pri_chat_edit_alpha);
                privateEditText.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                privateEditText.setShadowLayer(2f, 2f, 2f, resources.getColor(R.color.kw_common_cl_black_alpha_75));
                privateEditText.setAlpha(0.5f);
            }
        } else {
            if (privateThemeDark) {
                privateThemeDark = false;
                popTitleLayout.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
                popTitleText.setTextColor(resources.getColor(R.color.rgb404040));
                popLine.setVisibility(View.VISIBLE);
                popLineBottom.setVisibility(View.VISIBLE);
                privateEditLine.setVisibility(View.VISIBLE);
                privateBottomEditLine.setVisibility(View.VISIBLE);
                privateListLayout.setBackgroundColor(resources.getColor(R.color.rgbf5f5f5));
                privateChatView.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
                privateCloseImg.setImageResource(R.drawable.pri_chat_close_b);
                privateEditText.setBackgroundResource(R.drawable.bg_room_input_edit);
                privateEditText.setTextColor(resources.getColor(R.color.rgba6a6a6));
                privateEditText.setShadowLayer(0f, 0f, 0f, 0);
                privateEditText.setAlpha(1f);
            }
        }
    }

    /**
     * Entry point for the gift popup. A null view is ignored, and the gift views are bound only
     * from the first non-null view, so later calls with another popup view keep the earlier
     * references.
     */
    public void initGiftPanel(View rootFragmentView) {
        if (rootFragmentView == null) {
            return;
        }
        bindGiftViews(rootFragmentView);
        applyGiftPanelTheme();
    }

    private void bindGiftViews(View rootFragmentView) {
        // giftInfoPanel is the bound marker, as popTitleLayout is for the private panel.
        if (giftInfoPanel != null) {
            return;
        }
        giftInfoPanel = rootFragmentView.findViewById(R.id.gift_page_info_panel);
        giftLineTop = rootFragmentView.findViewById(R.id.line_view_top);
        giftLineCenter = rootFragmentView.findViewById(R.id.line_view_center);
        giftLine = rootFragmentView.findViewById(R.id.line_view);
        giftDefaultText = rootFragmentView.findViewById(R.id.gift_def_tv);
        giftHasText = rootFragmentView.findViewById(R.id.gift_page_has);
        storehouseImg = rootFragmentView.findViewById(R.id.storehouse_img);
        giftTypeScroll = rootFragmentView.findViewById(R.id.gift_type_scroll);
        giftViewPager = rootFragmentView.findViewById(R.id.gift_viewpager);
        giftSendBottom = rootFragmentView.findViewById(R.id.gift_send_bottom);
        giftTypeTabs = rootFragmentView.findViewById(R.id.gift_page_gift_type_tab);
        giftGiveToText = rootFragmentView.findViewById(R.id.gift_page_give_to);
        giftTabLayout = rootFragmentView.findViewById(R.id.tab_ll);
        giftNumLine1 = rootFragmentView.findViewById(R.id.gift_num_line1);
        giftNumLine2 = rootFragmentView.findViewById(R.id.gift_num_line2);
        giftNumLine3 = rootFragmentView.findViewById(R.id.gift_num_line3);
        giftNumLine4 = rootFragmentView.findViewById(R.id.gift_num_line4);
        giftNumText1 = rootFragmentView.findViewById(R.id.gift_num_tv1);
        giftNumText2 = rootFragmentView.findViewById(R.id.gift_num_tv2);
        giftNumText3 = rootFragmentView.findViewById(R.id.gift_num_tv3);
        giftNumText4 = rootFragmentView.findViewById(R.id.gift_num_tv4);
        giftMoreNumText = rootFragmentView.findViewById(R.id.gift_more_num_tv);
    }

    /**
     * Same transition rule as the private panel, driven by giftThemeDark. Dark mode gives the
     * number texts one flat white, while light mode restores the gift_num_tab_text_color state
     * list, so their per-state colors apply only in light mode.
     */
    private void applyGiftPanelTheme() {
        boolean isDark = ScreenUtils.isFullScreen();
        if (isDark) {
            if (!giftThemeDark) {
                giftThemeDark = true;
                giftInfoPanel.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
                giftLineTop.setBackgroundColor(resources.getColor(R.color.rgb595959));
                giftLineCenter.setBackgroundColor(resources.getColor(R.color.rgb595959));
                giftLine.setBackgroundColor(resources.getColor(R.color.rgb595959));
                giftDefaultText.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                giftHasText.setTextColor(resources.getColor(R.color.rgbbfbfbf));
                storehouseImg.setImageResource(R.drawable.bg_store_house_full_btn);
                giftTypeScroll.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
                giftViewPager.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
                giftSendBottom.setBackgroundColor(resources.getColor(R.color.rgbf0393740));
                giftGiveToText.setTextColor(resources.getColor(R.color.rgbbfbfbf));
                giftTabLayout.setBackgroundResource(R.drawable.bg_contribution_tab_full);
                giftNumLine1.setBackgroundColor(resources.getColor(R.color.rgb595959));
                giftNumLine2.setBackgroundColor(resources.getColor(R.color.rgb595959));
                giftNumLine3.setBackgroundColor(resources.getColor(R.color.rgb595959));
                giftNumLine4.setBackgroundColor(resources.getColor(R.color.rgb595959));
                giftNumText1.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                giftNumText2.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                giftNumText3.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                giftNumText4.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                giftMoreNumText.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                // The tab texts are children of giftTypeTabs rather than bound fields, so they are
                // recolored by walking that container.
                updateGiftTabColors(true);
            }
        } else {
            if (giftThemeDark) {
                giftThemeDark = false;
                giftInfoPanel.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
                giftLineTop.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
                giftLineCenter.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
                giftLine.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
                giftDefaultText.setTextColor(resources.getColor(R.color.rgb404040));
                giftHasText.setTextColor(resources.getColor(R.color.rgb757575));
                storehouseImg.setImageResource(R.drawable.bg_store_house);
                giftTypeScroll.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
                giftViewPager.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
                giftSendBottom.setBackgroundColor(resources.getColor(R.color.rgbf5f5f5));
                giftGiveToText.setTextColor(resources.getColor(R.color.rgb757575));
                giftTabLayout.setBackgroundResource(R.drawable.bg_contribution_tab);
                giftNumLine1.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
                giftNumLine2.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
                giftNumLine3.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
                giftNumLine4.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
                giftNumText1.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
                giftNumText2.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
                giftNumText3.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
                giftNumText4.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
                giftMoreNumText.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
                updateGiftTabColors(false);
            }
        }
    }

    /**
     * Casts every child of giftTypeTabs to TextView, so the container must hold only TextViews;
     * null children are skipped. Its color state lists come from MainActivity's resources, not
     * from the stored resources field.
     */
    private void updateGiftTabColors(boolean fullMode) {
        int count = giftTypeTabs.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) giftTypeTabs.getChildAt(i);
            if (tv == null) {
                continue;
            }
            if (fullMode) {
                tv.setTextColor(MainActivity.getInstance().getResources().getColorStateList(R.color.live_gift_tab_text_color_full));
            } else {
                tv.setTextColor(MainActivity.getInstance().getResources().getColorStateList(R.color.live_gift_tab_text_color));
            }
        }
    }

    /**
     * Unlike the gift panel, the share views are looked up again on every non-null call, so the
     * views from the latest popup are the ones that get themed.
     */
    public void bindShareViewsEntry(View rootFragmentView) {
        if (rootFragmentView == null) {
            return;
        }
        bindShareViews(rootFragmentView);
        applyShareTheme();
    }

    private void bindShareViews(View rootFragmentView) {
        shareLayout = rootFragmentView.findViewById(R.id.share_ll);
        shareDefaultText = rootFragmentView.findViewById(R.id.share_def_tv);
        weiboButton = rootFragmentView.findViewById(R.id.btn_weibo);
        wechatButton = rootFragmentView.findViewById(R.id.btn_wechat);
        qqButton = rootFragmentView.findViewById(R.id.btn_qq);
        qzoneButton = rootFragmentView.findViewById(R.id.btn_qzone);
        timelineButton = rootFragmentView.findViewById(R.id.btn_timeline);
    }

    /**
     * Colors change only when the current full-screen state differs from shareThemeDark; when they
     * match, the call returns without touching any view.
     */
    private void applyShareTheme() {
        boolean isDark = ScreenUtils.isFullScreen();
        if (isDark) {
            if (!shareThemeDark) {
                shareThemeDark = true;
                shareLayout.setBackgroundColor(resources.getColor(R.color.rgbf0393740));
                shareDefaultText.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
                shareDefaultText.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                weiboButton.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                wechatButton.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                qqButton.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                qzoneButton.setTextColor(resources.getColor(R.color.kw_common_cl_white));
                timelineButton.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            }
        } else {
            if (shareThemeDark) {
                shareThemeDark = false;
                shareLayout.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
                shareDefaultText.setBackgroundColor(resources.getColor(R.color.rgbf5f5f5));
                shareDefaultText.setTextColor(resources.getColor(R.color.rgb404040));
                weiboButton.setTextColor(resources.getColor(R.color.rgb404040));
                wechatButton.setTextColor(resources.getColor(R.color.rgb404040));
                qqButton.setTextColor(resources.getColor(R.color.rgb404040));
                qzoneButton.setTextColor(resources.getColor(R.color.rgb404040));
                timelineButton.setTextColor(resources.getColor(R.color.rgb404040));
            }
        }
    }

    /**
     * Builds new LayoutParams instead of editing the current ones, so any rule from the layout
     * file other than CENTER_HORIZONTAL is dropped. Both modes use wrap-content width and a 60dp
     * height, and only full mode adds a 44dp top margin.
     */
    private void updateHeadlinesLayout(boolean fullMode) {
        if (fullMode) {
            if (headlinesLayout != null) {
                // DeviceUtil.dip2px converts the dp values to pixels for this activity's screen.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(activity, 60f));
                lp.setMargins(0, DeviceUtil.dip2px(activity, 44f), 0, 0);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                headlinesLayout.setLayoutParams(lp);
            }
        } else {
            if (headlinesLayout != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(activity, 60f));
                lp.setMargins(0, 0, 0, 0);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                headlinesLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Called from bindViews. lightView is used without a null check, so the layout must contain
     * R.id.lightview when views are bound.
     */
    private void initLightView() {
        lightView = rootView.findViewById(R.id.lightview);
        lightView.init();
        // The start x is the panel width minus one function button size, each taken as whole
        // pixels; for example, 300 px and 40 px give a start x of 260.
        int width = resources.getDimensionPixelOffset(R.dimen.light_view_width) - resources.getDimensionPixelOffset(R.dimen.chat_func_btn_size);
        lightView.setStartX(width);
        yumaoWidth = resources.getDimension(R.dimen.yumao_width);
        yumaoHeight = resources.getDimension(R.dimen.yumao_height);
    }

    /**
     * Picks the drawable by mode and hands it to showLightBitmap through
     * ObserverManager.postDelayed with a delay of 100, so the light is added in a later callback
     * rather than during this call.
     */
    public void playLightAnimation(final boolean fullMode) {
        // Held in a final local so the anonymous callback can read it.
        final int iconRes = fullMode ? R.drawable.a_91 : R.drawable.a_60;
        ObserverManager.postDelayed(100, new ObserverManager.EventCallback() {
            @Override
            public void call() {
                showLightBitmap(iconRes);
            }
        });
    }

    /**
     * The bitmap is loaded even when lightView is null, but it is added as a new LightItem of
     * yumaoWidth by yumaoHeight only when the view exists.
     */
    private void showLightBitmap(int icon) {
        Bitmap bitmap = LightBitmapLoader.loadBitmap(activity, icon);
        if (lightView != null) {
            lightView.addLight(new LightView.LightItem(bitmap, yumaoWidth, yumaoHeight));
        }
    }

    /**
     * Does nothing until bindViews has found the light view.
     */
    public void stopLightAnimation() {
        if (lightView != null) {
            lightView.stop();
        }
    }

    /**
     * Starting only binds the views; themes are applied by separate calls.
     */
    public void start() {
        bindViews();
    }

    /**
     * Only the light animation is stopped; view references and theme flags are kept.
     */
    public void release() {
        stopLightAnimation();
    }

    /**
     * A plume (flower) gift arrived: the light animation, gold for gift 91.
     */
    public void playFlowerAnim(boolean gold) {
        // Passes gold straight through as fullMode, so a gold gift uses the same drawable as
        // full-screen mode.
        playLightAnimation(gold);
    }

    /**
     * The chat input opens: it takes the theme of the current screen mode.
     */
    public void onChatInputShow(boolean hideFully) {
        refreshInputPanel(ScreenUtils.isFullScreen());
    }

    public void onPrivateChatShown() {
        refreshPrivatePanel();
    }

    /**
     * Every popup passed here is treated as the gift panel and themed by initGiftPanel.
     */
    public void onPopupShow(View popupView) {
        initGiftPanel(popupView);
    }

    public void attachSharePopup(View popupView) {
        bindShareViewsEntry(popupView);
    }

    /**
     * Looks up the count view on every call instead of caching it. A missing view or one that is
     * not a TextView is ignored, and a count that StringUtils.isNotEmpty rejects is shown as "0".
     */
    public void updatePlumeCount(String count) {
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(R.id.plume_count_tv);
        if (view instanceof TextView) {
            ((TextView) view).setText(StringUtils.isNotEmpty(count) ? count : "0");
        }
    }

    /**
     * Unlike the other panels there is no stored flag: the mode is passed in and applied on every
     * call, so repeated calls repaint the same state.
     */
    public void refreshInputPanel(boolean fullMode) {
        if (rootView == null) {
            return;
        }
        bindInputViews();
        applyInputTheme(fullMode);
    }

    private void bindInputViews() {
        // inputRoot marks the views as bound, and applyInputTheme returns while it is still null.
        if (inputRoot != null) {
            return;
        }
        inputRoot = rootView.findViewById(R.id.liveroom_input_rl);
        inputEditLayout = rootView.findViewById(R.id.live_input_edit_ll);
        bulletSwitch = rootView.findViewById(R.id.switch_bullet_screen);
        chatEditText = rootView.findViewById(R.id.liveroom_chat_edittext);
    }

    private void applyInputTheme(boolean fullMode) {
        if (inputRoot == null) {
            return;
        }
        // Full mode shows the bullet screen switch and removes the edit text's left padding, while
        // normal mode hides the switch and pads 15dp on the left. Both modes keep a 10dp right
        // padding.
        if (fullMode) {
            inputRoot.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
            bulletSwitch.setVisibility(View.VISIBLE);
            chatEditText.setPadding(0, 0, DimenUtils.dipToPx(10.0f), 0);
            inputEditLayout.setBackgroundResource(R.drawable.bg_rob_seat_edit_alpha);
        } else {
            inputRoot.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
            bulletSwitch.setVisibility(View.GONE);
            chatEditText.setPadding(DimenUtils.dipToPx(15.0f), 0, DimenUtils.dipToPx(10.0f), 0);
            inputEditLayout.setBackgroundResource(R.drawable.bg_room_input_edit);
        }
    }
}
