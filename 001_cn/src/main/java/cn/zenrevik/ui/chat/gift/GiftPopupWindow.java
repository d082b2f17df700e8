/*
 * Shows a full-window gift panel for sending gifts to one target user in a live room, with
 * gift-type tabs over a paged gift grid, preset and custom count buttons, a coin balance and a bag
 * (store) view. show attaches a user observer and a room observer, and dismiss detaches them, so
 * the two calls must be paired. Send results arriving through the user observer update the balance
 * and close the panel. A send goes through sendGift, which validates the count, and then doSend,
 * which pays from bag stock while the store is open and from coins otherwise. Static helpers send
 * the plume gift to the room's singer and report plume counts.
 */
package cn.zenrevik.ui.chat.gift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.chat.gift.glgift.GiftCountPopup;
import cn.zenrevik.ui.chat.gift.glgift.GiftPopup;
import cn.zenrevik.ui.chat.listener.DefaultPopupListener;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.room.adapter.GiftListAdapter;
import cn.zenrevik.ui.room.adapter.GiftViewPageAdapter;
import cn.zenrevik.ui.room.control.LiveRoomUiController;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GiftPopupWindow extends PopupWindow {
    /**
     * Count token meaning "send as many as possible". The coin path divides the balance by the
     * gift price, and the stock path takes the gift's whole stock count. It is also the only case
     * that sets ignoreBalance in the send request.
     */
    private static final String ALL_IN = "All in";
    private static final String TAG = "gift-pop-window";
    private View anchorView;
    private TextView balanceText;
    private View contentView;
    /**
     * Last horizontal scroll offset of the tab strip. onPageSelected reads it to work out the
     * visible span, and setupTabs resets it to 0.
     */
    private int scrollX = 0;
    /**
     * Count to send, held as text: a digit string from the count buttons or the custom dialog, or
     * ALL_IN. Its initial "1" is replaced by the first button's text when the constructor's
     * bindViews calls selectNumTab(0).
     */
    private String giftCount = "1";
    /**
     * Set by grid clicks, by room onGif events and by sendGift. It is cleared only when a visible
     * store is hidden.
     */
    private GifInfo selectedGift;
    private UserInfo targetUser;
    private GiftViewPageAdapter giftPagerAdapter;
    private ImageView storehouseImg;
    private FrameLayout storeLayout;
    private GiftStoreView storeView;
    /**
     * True between showStore and hideStore; doSend uses it to choose between paying from bag stock
     * and paying with coins.
     */
    private boolean storeOpened;
    private LinearLayout typeTabLayout;
    private HorizontalScrollView typeScrollView;
    private ViewPager viewPager;
    private TextView numText1;
    private TextView numText2;
    private TextView numText3;
    private TextView numText4;
    private TextView moreNumText;
    private GiftPopup moreNumDialog;
    private GiftCountPopup numDialog;
    private final LiveRoomUiController roomController;
    private View popupView;
    private DefaultPopupListener listener;

    public GiftPopupWindow(View anchor, LiveRoomUiController controller) {
        super(anchor.getContext());
        this.anchorView = anchor;
        this.roomController = controller;
        Context context = anchor.getContext();
        this.popupView = LayoutInflater.from(context).inflate(R.layout.gift_page, (ViewGroup) null);
        setContentView(this.popupView);
        // The popup covers the whole window. Outside touches
        // land on gift_page_top_space, which closes it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.kw_common_cl_transparent));
        setAnimationStyle(R.style.gift_popup_ani_style);
        // bindViews needs the view inflated above. It also builds the tabs, so the gift map is
        // read once, at construction.
        bindViews(this.popupView);
    }

    @Override
    public void dismiss() {
        // Observers attached in show are detached before the window closes, so a closed panel no
        // longer reacts to send results or room events.
        ObserverManager.detachObserver(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        ObserverManager.detachObserver(ObserverType.OBSERVER_ROOM, this.roomObserver);
        // Input-event listeners learn of the close asynchronously, through the observer manager
        // rather than a direct call.
        ObserverManager.asyncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
            @Override
            public void call() {
                ob.onGiftPopupClosed();
            }
        });
        super.dismiss();
    }

    /**
     * Looks up the panel's views and routes every clickable one to the shared clickListener, which
     * dispatches on view id.
     */
    private void bindViews(View popup) {
        this.typeTabLayout = (LinearLayout) popup.findViewById(R.id.gift_page_gift_type_tab);
        this.typeScrollView = (HorizontalScrollView) popup.findViewById(R.id.gift_type_scroll);
        this.viewPager = (ViewPager) popup.findViewById(R.id.gift_viewpager);
        this.storeLayout = (FrameLayout) popup.findViewById(R.id.gift_store_fl);
        this.balanceText = (TextView) popup.findViewById(R.id.gift_page_has);
        this.storehouseImg = (ImageView) popup.findViewById(R.id.storehouse_img);
        this.contentView = popup.findViewById(R.id.gift_page_content);
        this.storehouseImg.setOnClickListener(this.clickListener);
        popup.findViewById(R.id.but_give_gift).setOnClickListener(this.clickListener);
        popup.findViewById(R.id.gift_page_racharge).setOnClickListener(this.clickListener);
        popup.findViewById(R.id.gift_page_top_space).setOnClickListener(this.clickListener);
        this.numText1 = (TextView) popup.findViewById(R.id.gift_num_tv1);
        this.numText2 = (TextView) popup.findViewById(R.id.gift_num_tv2);
        this.numText3 = (TextView) popup.findViewById(R.id.gift_num_tv3);
        this.numText4 = (TextView) popup.findViewById(R.id.gift_num_tv4);
        this.moreNumText = (TextView) popup.findViewById(R.id.gift_more_num_tv);
        this.numText1.setOnClickListener(this.clickListener);
        this.numText2.setOnClickListener(this.clickListener);
        this.numText3.setOnClickListener(this.clickListener);
        this.numText4.setOnClickListener(this.clickListener);
        this.moreNumText.setOnClickListener(this.clickListener);
        // Marks the first preset count as selected and copies its text into giftCount, so a send
        // without touching the count buttons uses that text.
        selectNumTab(0);
        setupTabs();
    }

    /**
     * Builds one tab per gift type from the room manager's gift map and wires the pager.
     * tabClickListener and onPageSelected treat each tab's tag and child position as a page index.
     */
    private void setupTabs() {
        HashMap<Integer, ArrayList<GifInfo>> gifts = LoginManager.getRoomMgr().getGiftMap();
        if (gifts != null) {
            Object[] types = gifts.keySet().toArray();
            // The keys are Integer type ids, so sorting orders the tabs by ascending type.
            Arrays.sort(types);
            int width = DimenUtils.dip2px(64.0f);
            int height = DimenUtils.dip2px(36.0f);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            // Counts only the tabs actually added, so a type whose list is null leaves no gap in
            // the tags. Example: types 1, 2 and 5, where 2 maps to null, give tabs tagged 0 and 1.
            int index = 0;
            for (int i = 0; i < types.length; i++) {
                TextView tab = (TextView) View.inflate(MainActivity.getInstance(), R.layout.gift_type_btn, null);
                if (ScreenUtils.isFullScreen()) {
                    tab.setTextColor(MainActivity.getInstance().getResources().getColorStateList(R.color.live_gift_tab_text_color_full));
                } else {
                    tab.setTextColor(MainActivity.getInstance().getResources().getColorStateList(R.color.live_gift_tab_text_color));
                }
                tab.setLayoutParams(params);
                tab.setOnClickListener(this.tabClickListener);
                ArrayList<GifInfo> items = gifts.get(types[i]);
                if (items != null) {
                    String name = items.get(0).getTypedesc();
                    // The label is the first gift's type description cut at its first underscore,
                    // so "Hot_2" becomes "Hot". A name starting with "_" stays whole, because the
                    // index must be above 0.
                    int index2 = name.indexOf("_");
                    if (index2 > 0) {
                        name = name.substring(0, index2);
                    }
                    tab.setText(name);
                    tab.setTag(Integer.valueOf(index));
                    index++;
                    this.typeTabLayout.addView(tab, params);
                }
            }
            this.giftPagerAdapter = new GiftViewPageAdapter(MainActivity.getInstance(), false, this.itemClickListener);
            // Highlights the first tab to match page 0, which is selected below.
            if (this.typeTabLayout != null && this.typeTabLayout.getChildAt(0) != null) {
                ((TextView) this.typeTabLayout.getChildAt(0)).setSelected(true);
            }
            this.viewPager.setAdapter(this.giftPagerAdapter);
            this.viewPager.setOnPageChangeListener(this.pageChangeListener);
            this.viewPager.setCurrentItem(0, false);
            this.scrollX = 0;
        } else {
            // No gift map is available yet, so the room manager is asked to load it. This call
            // builds no tabs and sets no pager adapter.
            LoginManager.getRoomMgr().loadGiftList(false);
        }
    }

    /**
     * Creates the store view on first use inside storeLayout, then marks the store open so that
     * later sends pay from bag stock.
     */
    private void showStore() {
        if (this.storeLayout != null) {
            if (this.storeView == null) {
                this.storeView = new GiftStoreView(MainActivity.getInstance(), this.storeLayout);
            }
            this.storeOpened = true;
            this.storeView.show();
        }
    }

    /**
     * storeOpened is cleared even when nothing was visible. The selection is dropped only when a
     * visible store was actually hidden, so a bag gift is not carried over into a coin send.
     */
    private void hideStore() {
        this.storeOpened = false;
        if (this.storeView != null && this.storeView.hide()) {
            this.selectedGift = null;
        }
    }

    /**
     * A null target shows nothing and attaches no observers.
     */
    public void show(UserInfo userSelected) {
        if (userSelected != null) {
            LoginInfo loginInfo = LoginManager.getUserMgr().getCurrentUser();
            if (loginInfo != null) {
                // The balance is taken from the cached current user; later changes arrive through
                // userInfoObserver.
                setBalance(loginInfo.getCoin());
            }
            this.targetUser = userSelected;
            int[] location = new int[2];
            this.anchorView.getLocationInWindow(location);
            // Anchored at the bottom with no offset; the window fills the screen in any case.
            showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
            if (this.roomController != null) {
                this.roomController.initGiftPanel(this.popupView);
            }
            // Observers are attached only after the panel is shown and are removed in dismiss.
            ObserverManager.attachObserver(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
            ObserverManager.attachObserver(ObserverType.OBSERVER_ROOM, this.roomObserver);
        }
    }

    public void close() {
        // Hides the store first, which may clear the selection, and dismisses only if the panel is
        // showing. Calling close on a hidden panel therefore just resets the store state.
        hideStore();
        if (isShowing()) {
            dismiss();
        }
    }

    public void setBalance(String balance) {
        // A null or empty balance is ignored and the previous text stays.
        if (this.balanceText != null && StringUtils.isNotEmpty(balance)) {
            this.balanceText.setText("余额:" + balance);
        }
    }

    private void giveGift() {
        try {
            // Sends the current selection with the current count. sendGift does nothing unless
            // both a gift and a target are set.
            sendGift(this.selectedGift, this.giftCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point for every send: it records the gift and count, then validates them before
     * doSend.
     */
    public void sendGift(GifInfo info, String number) {
        if (this.targetUser != null && info != null) {
            this.selectedGift = info;
            this.giftCount = number;
            if (ALL_IN.equals(this.giftCount)) {
                doSend();
                return;
            }
            // Apart from ALL_IN, the count must be numeric and within 1..9999. For example, "0"
            // and "10000" each show a toast, while "520" is sent. A string that passes the numeric
            // check but overflows int leaves num at 0 and is rejected as non-positive.
            int num = 0;
            if (!TextUtils.isEmpty(this.giftCount) && StringUtils.isNumeric(this.giftCount)) {
                try {
                    num = Integer.valueOf(this.giftCount).intValue();
                } catch (Throwable th) {
                }
                if (num <= 0) {
                    ToastUtils.show("请输入正确的数量");
                } else if (num > 9999) {
                    ToastUtils.show("你输入的数量过大，请重新输入");
                } else {
                    doSend();
                }
            } else {
                ToastUtils.show("请输入一个整数");
            }
        }
    }

    /**
     * Notifies the listener first and then sends. With ALL_IN the parse throws and is caught, so
     * the listener is skipped but the send still runs.
     */
    private void doSend() {
        try {
            if (this.listener != null) {
                this.listener.onGifClick(this.selectedGift, Integer.valueOf(this.giftCount).intValue());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // storeOpened picks the payment source: bag stock while the store is open, coins
        // otherwise.
        if (this.storeOpened) {
            sendWithStock(this.selectedGift, this.targetUser.getId(), this.giftCount);
        } else {
            sendWithCoin(this.selectedGift, this.targetUser.getId(), this.giftCount);
        }
    }

    /**
     * Pays in coins. It computes the count, checks price times count against the balance, and then
     * either opens a recharge dialog or asks the user manager to send with source "0" and the
     * gift's id.
     */
    private void sendWithCoin(GifInfo info, String userId, String number) {
        int count;
        int selfCoin;
        boolean ignoreBalance = false;
        LoginInfo self = LoginManager.getUserMgr().getCurrentUser();
        if (self == null) {
            ToastUtils.show("系统错误，请稍后再试!");
        } else if (info == null) {
            ToastUtils.show("请选择礼物");
        } else {
            int giftValue = info.getCoin();
            try {
                // A non-numeric balance throws here and lands in the catch, which shows the error
                // toast.
                selfCoin = Integer.valueOf(self.getCoin()).intValue();
                // ALL_IN buys as many as the balance covers: a balance of 250 at price 60 gives 4
                // (240 coins). A balance below the price still gives 1, which then fails the
                // balance check below. A price of 0 makes the division throw, and the catch turns
                // that into the error toast.
                if (ALL_IN.equals(number)) {
                    ignoreBalance = true;
                    if (selfCoin < giftValue) {
                        count = 1;
                    } else {
                        count = selfCoin / giftValue;
                    }
                } else {
                    count = Integer.valueOf(number).intValue();
                }
                if (count <= 0) {
                    ToastUtils.show("请选择正确的礼物数量");
                    return;
                }
            } catch (Throwable th) {
                ToastUtils.show("系统错误，请稍后再试!");
                return;
            }
            // With too few coins, a dialog is shown whose OK button opens the payment page, and
            // nothing is sent.
            if (giftValue * count > selfCoin) {
                CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1, -1);
                dialog.setTitle(R.string.videoview_error_title);
                dialog.setMessage(R.string.alert_no_showb);
                dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentNavigator.openPayDetail(2);
                    }
                });
                dialog.setCancelBtn(R.string.alert_cancel, null);
                dialog.setAutoDismiss(false);
                dialog.show();
            } else {
                // ignoreBalance is true only for ALL_IN.
                LoginManager.getUserMgr().sendGift(userId, String.valueOf(info.getId()), String.valueOf(count), "0", info.getType(), ignoreBalance);
            }
        }
    }

    /**
     * Pays from bag stock. ALL_IN takes the gift's whole stock count, and a typed count may not
     * exceed that stock. The request uses source "1" and the gift's gid rather than its id.
     */
    private void sendWithStock(GifInfo info, String userId, String number) {
        int count;
        boolean ignoreBalance = false;
        LoginInfo self = LoginManager.getUserMgr().getCurrentUser();
        if (self == null) {
            ToastUtils.show("系统错误，请稍后再试!");
        } else if (info == null) {
            ToastUtils.show("请选择礼物");
        } else {
            try {
                if (ALL_IN.equals(number)) {
                    ignoreBalance = true;
                    count = info.getCnt();
                } else {
                    count = Integer.valueOf(number).intValue();
                }
            } catch (Throwable th) {
                ToastUtils.show("系统错误，请稍后再试!");
                return;
            }
            // Example: with a stock of 5, a count of 6 is refused and a count of 5 is sent.
            if (count > info.getCnt()) {
                ToastUtils.show("超出库存数量");
            } else {
                LoginManager.getUserMgr().sendGift(userId, String.valueOf(info.getGid()), String.valueOf(count), "1", info.getType(), ignoreBalance);
            }
        }
    }

    /**
     * Clears all count buttons, then selects preset 0..3 and copies its text into giftCount. Any
     * other value leaves every button unselected and giftCount unchanged. moreNumText is never
     * marked selected here.
     */
    private void selectNumTab(int num) {
        this.numText1.setSelected(false);
        this.numText2.setSelected(false);
        this.numText3.setSelected(false);
        this.numText4.setSelected(false);
        this.moreNumText.setSelected(false);
        if (num == 0) {
            this.numText1.setSelected(true);
            this.giftCount = this.numText1.getText().toString();
        } else if (num == 1) {
            this.numText2.setSelected(true);
            this.giftCount = this.numText2.getText().toString();
        } else if (num == 2) {
            this.numText3.setSelected(true);
            this.giftCount = this.numText3.getText().toString();
        } else if (num == 3) {
            this.numText4.setSelected(true);
            this.giftCount = this.numText4.getText().toString();
        }
    }

    /**
     * Sends the plume gift to the current room's singer, passing the room's systm value as text.
     * It does nothing without room info or singer info.
     */
    public static void giftSinger() {
        String type = isVip() ? "91" : "60";
        RoomInfo info = LoginManager.getRoomMgr().getRoomInfo();
        if (info != null && info.getSingerInfo() != null) {
            long systm = info.getSystm();
            LoginManager.getUserMgr().sendSingerGift(info.getSingerInfo().getId(), type, String.valueOf(systm));
        }
    }

    /**
     * Parses the user's identity as an int and tests four single bits (2, 4, 8, 16); any one of
     * them set returns true. Example: "6" has bit 4 and returns true, while "1" returns false. A
     * missing user or a non-numeric identity throws inside the try, leaving vip at 0, so the
     * result is false.
     */
    public static boolean isVip() {
        LoginInfo selfInfo = LoginManager.getUserMgr().getCurrentUser();
        int vip = 0;
        try {
            vip = Integer.valueOf(selfInfo.getIdentity()).intValue();
        } catch (Throwable th) {
        }
        return (vip & 16) == 16 || (vip & 8) == 8 || (vip & 4) == 4 || (vip & 2) == 2;
    }

    public void setListener(DefaultPopupListener listener) {
        this.listener = listener;
    }

    public void setPopupListener(DefaultPopupListener listener) {
        setListener(listener);
    }

    /**
     * Privileged users (see isVip) send gold plumes (gift 91), everyone else ordinary ones (60).
     */
    public static boolean isGoldPlumeMode() {
        return isVip();
    }

    public static void sendPlume() {
        giftSinger();
    }

    /**
     * The logged-in user's count of the plumes of the current mode; "0" when unknown.
     */
    public static String getPlumeCount() {
        LoginInfo info = LoginManager.getUserMgr().getCurrentUser();
        if (info == null) {
            return "0";
        }
        // The mode picks the gold count or the ordinary count. An empty or non-numeric value falls
        // back to "0".
        String count = isGoldPlumeMode() ? info.getGoldflowercnt() : info.getFlowercnt();
        if (StringUtils.isNotEmpty(count) && StringUtils.isNumeric(count)) {
            return count;
        }
        return "0";
    }

    /**
     * Shared handler for every clickable view bound in bindViews, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gift_num_tv1:
                    GiftPopupWindow.this.selectNumTab(0);
                    return;
                case R.id.gift_num_tv2:
                    GiftPopupWindow.this.selectNumTab(1);
                    return;
                case R.id.gift_num_tv3:
                    GiftPopupWindow.this.selectNumTab(2);
                    return;
                case R.id.gift_num_tv4:
                    GiftPopupWindow.this.selectNumTab(3);
                    return;
                case R.id.gift_more_num_tv:
                    // The more-counts popup is created once. It reuses numberListener, which also
                    // serves the custom-count popup.
                    if (GiftPopupWindow.this.moreNumDialog == null) {
                        GiftPopupWindow.this.moreNumDialog = new GiftPopup(MainActivity.getInstance());
                        GiftPopupWindow.this.moreNumDialog.setListener(GiftPopupWindow.this.numberListener);
                    }
                    GiftPopupWindow.this.moreNumDialog.show(GiftPopupWindow.this.anchorView);
                    return;
                case R.id.gift_page_top_space:
                    GiftPopupWindow.this.close();
                    return;
                case R.id.storehouse_img:
                    GiftPopupWindow.this.showStore();
                    return;
                case R.id.but_give_gift:
                    GiftPopupWindow.this.giveGift();
                    return;
                case R.id.gift_page_racharge:
                    StatisticsUtils.sendEvent("gift_recharge_click");
                    // A logged-out user gets a hint instead of the payment page; the panel closes
                    // in both cases.
                    if (!LoginManager.getUserMgr().isLogin()) {
                        LiveDialogs.showMainRootHint();
                    } else {
                        FragmentNavigator.openPayDetail(2);
                    }
                    GiftPopupWindow.this.close();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * A grid click selects the gift before any check, so a gift whose VIP level the user lacks
     * stays selected after its toast. When the gift has tips text, that text is shown and the
     * level check is skipped.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            GifInfo info = ((GiftListAdapter) parent.getAdapter()).getGif(pos);
            if (info != null) {
                GiftPopupWindow.this.selectedGift = info;
                if (!TextUtils.isEmpty(info.getTips())) {
                    ToastUtils.show(info.getTips());
                } else if (!TextUtils.isEmpty(info.getVipLel()) && (info.getVipLel().equals("1") || info.getVipLel().equals("2") || info.getVipLel().equals("3"))) {
                    LoginInfo selfInfo = LoginManager.getUserMgr().getCurrentUser();
                    int vip = 0;
                    if (selfInfo != null) {
                        String ident = selfInfo.getIdentity();
                        if (StringUtils.isNotEmpty(ident)) {
                            // Maps the highest set identity bit to a level: 16 gives 4, 8 gives 3,
                            // 4 gives 2 and 2 gives 1. Example: "12" has bit 8, so its level is 3,
                            // which meets required levels 1 to 3.
                            if ((Integer.parseInt(ident) & 16) == 16) {
                                vip = 4;
                            } else if ((Integer.parseInt(ident) & 8) == 8) {
                                vip = 3;
                            } else if ((Integer.parseInt(ident) & 4) == 4) {
                                vip = 2;
                            } else if ((Integer.parseInt(ident) & 2) == 2) {
                                vip = 1;
                            }
                        }
                    }
                    String tips = "";
                    // Each required level from 1 to 3 is compared with the computed level, and a
                    // shortfall shows the matching toast.
                    if (info.getVipLel().equals("1") && vip < 1) {
                        tips = "限黄色VIP及以上使用";
                    } else if (info.getVipLel().equals("2") && vip < 2) {
                        tips = "限紫色VIP及以上使用";
                    } else if (info.getVipLel().equals("3") && vip < 3) {
                        tips = "限MVP及以上使用";
                    }
                    if (StringUtils.isNotEmpty(tips)) {
                        ToastUtils.show(tips);
                        return;
                    }
                } else if (!TextUtils.isEmpty(info.getCondtype()) && info.getCondtype().equals("3")) {
                }
            }
        }
    };
    /**
     * A tab click hides the store, highlights the tab whose position equals its tag and moves the
     * pager without animation. The tag must be the Integer set in setupTabs.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GiftPopupWindow.this.hideStore();
            int index = ((Integer) v.getTag()).intValue();
            int tabCount = GiftPopupWindow.this.typeTabLayout.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                GiftPopupWindow.this.typeTabLayout.getChildAt(i).setSelected(i == index);
            }
            GiftPopupWindow.this.viewPager.setCurrentItem(index, false);
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Keeps the tab highlight in step with the pager and scrolls the strip so the selected tab
        // is visible.
        @Override
        public void onPageSelected(int arg0) {
            int tabCount = GiftPopupWindow.this.typeTabLayout.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                if (i == arg0) {
                    View tab = GiftPopupWindow.this.typeTabLayout.getChildAt(i);
                    tab.setSelected(true);
                    int right = tab.getRight();
                    int left = tab.getLeft();
                    GiftPopupWindow.this.scrollX = GiftPopupWindow.this.typeScrollView.getScrollX();
                    // keep the selected tab inside the visible part of the tab strip
                    int firstRight = (ScreenUtils.getScreenWidth() - DimenUtils.dip2px(44.0f)) + GiftPopupWindow.this.scrollX;
                    int firstLeft = left - GiftPopupWindow.this.scrollX;
                    // firstRight is the right edge of the visible strip in content coordinates,
                    // taking the strip as the screen width less 44dp. Example: a 1080px screen
                    // with 44dp = 132px and scroll 0 gives 948, so a tab ending at 1000 scrolls
                    // right by 52. A tab starting at 100 while scrolled to 150 gives firstLeft -50
                    // and scrolls left by 50.
                    if (right > firstRight) {
                        GiftPopupWindow.this.typeScrollView.scrollBy(right - firstRight, 0);
                    } else if (firstLeft < 0) {
                        GiftPopupWindow.this.typeScrollView.scrollBy(firstLeft, 0);
                    }
                } else {
                    GiftPopupWindow.this.typeTabLayout.getChildAt(i).setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Receives choices from both the more-counts popup and the custom-count popup.
     */
    private GiftPopup.GiftSelectListener numberListener = new GiftPopup.GiftSelectListener() {
        @Override
        public void onCustomCount() {
            // "Custom count" opens a second popup, created once, which reports back through
            // onCountSelected.
            if (MainActivity.getInstance() != null) {
                if (GiftPopupWindow.this.numDialog == null) {
                    GiftPopupWindow.this.numDialog = new GiftCountPopup(MainActivity.getInstance());
                    GiftPopupWindow.this.numDialog.setListener(GiftPopupWindow.this.numberListener);
                }
                GiftPopupWindow.this.numDialog.show(GiftPopupWindow.this.anchorView);
            }
        }

        @Override
        public void onCountSelected(String count) {
            if (StringUtils.isNotEmpty(count)) {
                GiftPopupWindow.this.giftCount = count;
                // selectNumTab overwrites giftCount with the chosen button's text. For "100",
                // "1314" and "1", the final count is whatever buttons 3, 4 and 1 show, and button
                // 2 is reset to "10". Any other count is written onto button 2 and selected there,
                // so giftCount keeps it: choosing "66" shows "66" on button 2.
                if ("100".equals(GiftPopupWindow.this.giftCount)) {
                    GiftPopupWindow.this.numText2.setText("10");
                    GiftPopupWindow.this.selectNumTab(2);
                } else if ("1314".equals(GiftPopupWindow.this.giftCount)) {
                    GiftPopupWindow.this.numText2.setText("10");
                    GiftPopupWindow.this.selectNumTab(3);
                } else if ("1".equals(GiftPopupWindow.this.giftCount)) {
                    GiftPopupWindow.this.numText2.setText("10");
                    GiftPopupWindow.this.selectNumTab(0);
                } else {
                    GiftPopupWindow.this.numText2.setText(GiftPopupWindow.this.giftCount);
                    GiftPopupWindow.this.selectNumTab(1);
                }
            }
            // The more-counts popup is closed even when the count is empty.
            GiftPopupWindow.this.moreNumDialog.dismiss();
        }
    };
    private EmptyUserListener userInfoObserver = new EmptyUserListener() {
        @Override
        public void onSendGift(boolean success, String coin, String message, String type) {
            // Only send results of type "gift" are handled. On success the balance is updated from
            // the returned coin text when it is numeric; on failure the server message or a
            // default toast is shown. The panel closes in both cases.
            if (type != null && type.equals("gift")) {
                if (success) {
                    if (StringUtils.isNotEmpty(coin) && StringUtils.isNumeric(coin)) {
                        GiftPopupWindow.this.setBalance(coin);
                    }
                } else {
                    ToastUtils.show(TextUtils.isEmpty(message) ? "赠送失败" : message);
                }
                GiftPopupWindow.this.close();
            }
        }

        @Override
        public void onGetMyInfoFinish(boolean success, LoginInfo user, String message) {
            // Refreshes the balance whenever the user's own info reloads while the observer is
            // attached.
            if (success && user != null) {
                GiftPopupWindow.this.setBalance(user.getCoin());
            }
        }
    };
    /**
     * Loaded bag gift lists are forwarded to the store view once it exists and are ignored before
     * that.
     */
    private LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
        @Override
        public void onFansGiftListLoad(LiveConstants.LoadResult loadResult, ArrayList<GifInfo> gifts) {
            if (GiftPopupWindow.this.storeView != null) {
                GiftPopupWindow.this.storeView.showGifts(gifts);
            }
        }

        @Override
        public void onGif(GifInfo gif) {
            // A room gift event replaces the current selection.
            GiftPopupWindow.this.selectedGift = gif;
        }
    };
}
