/*
 * Shows a full-screen gift panel over a live room with a pager of gifts, four preset quantity
 * buttons, a button for more quantities, the coin balance and a tip giving how many votes the gift
 * earns. The chosen gift and quantity live in the gift and count fields, which are changed by the
 * quantity buttons, the two quantity pop-ups, taps on gifts in the pager and gift events from the
 * room observer. Sending checks the quantity, checks the balance against the price and then asks
 * the user manager to send; the result arrives through userObserver. show attaches the two
 * observers and dismiss detaches them, so they are active only while the panel is on screen.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.PlumeListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.chat.gift.glgift.GiftCountPopup;
import cn.zenrevik.ui.chat.gift.glgift.GiftPopup;
import cn.zenrevik.ui.chat.listener.DefaultPopupListener;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.room.adapter.GiftListAdapter;
import cn.zenrevik.ui.room.adapter.GiftViewPageAdapter;
import cn.zenrevik.ui.room.control.LiveRoomUiController;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;

public class GiftPopupWindow2 extends PopupWindow {
    /**
     * Marker quantity meaning "spend the whole balance"; sendGift, doSendGift and updateTipText
     * each compare count against it.
     */
    private static final String ALL_IN = "All in";
    /**
     * The recipient; only show sets it, and sendGift does nothing while it is null.
     */
    private UserInfo user;
    private GifInfo gift;
    /**
     * Either decimal digits or ALL_IN; initViews overwrites it with the first quantity button's
     * text.
     */
    private String count = "1";
    private int currentPage = 0;
    private ViewPager viewPager;
    private TextView balanceText;
    private View contentView;
    private TextView voteTipText;
    private TextView giftNum1Text;
    private TextView giftNum2Text;
    private TextView giftNum3Text;
    private TextView giftNum4Text;
    private TextView moreNumText;
    private GiftViewPageAdapter pageAdapter;

    /**
     * Both quantity pop-ups are created on first use and then reused, and both report to
     * countListener.
     */
    private GiftPopup moreNumPopup;
    private GiftCountPopup giftCountPopup;
    private View anchorView;
    private View popupView;
    private final LiveRoomUiController roomController;
    /**
     * Optional; sendWithCount tells it about a send before the request goes out.
     */
    private DefaultPopupListener giftSender;

    /**
     * Shared by both quantity pop-ups. Preset values select their own button, and any other value
     * is written onto the second button and selected there. selectCount then copies count back
     * from that button's text. For example, "66" puts "66" on button two and count becomes "66",
     * while "100" restores button two to "10" and count becomes whatever button three shows.
     */
    private GiftPopup.GiftSelectListener countListener = new GiftPopup.GiftSelectListener() {
        @Override
        public void onCountSelected(String c) {
            if (StringUtils.isNotEmpty(c)) {
                count = c;
                if ("100".equals(c)) {
                    giftNum2Text.setText("10");
                    selectCount(2);
                } else if ("1314".equals(c)) {
                    giftNum2Text.setText("10");
                    selectCount(3);
                } else if ("1".equals(c)) {
                    giftNum2Text.setText("10");
                    selectCount(0);
                } else {
                    giftNum2Text.setText(count);
                    selectCount(1);
                }
            }
            // Runs for every choice, including an empty one that leaves count unchanged.
            moreNumPopup.dismiss();
        }

        @Override
        public void onCustomCount() {
            // Opens the free-entry pop-up on the same listener, so its value comes back through
            // onCountSelected above.
            if (MainActivity.getInstance() != null) {
                if (giftCountPopup == null) {
                    giftCountPopup = new GiftCountPopup(MainActivity.getInstance());
                    giftCountPopup.setListener(countListener);
                }
                giftCountPopup.show(anchorView);
            }
        }
    };

    public GiftPopupWindow2(final View anchorView, LiveRoomUiController control) {
        super(anchorView.getContext());
        this.anchorView = anchorView;
        roomController = control;
        Context context = anchorView.getContext();
        LayoutInflater from = LayoutInflater.from(context);
        popupView = from.inflate(R.layout.kwjx_pk_gift_page, null);
        setContentView(popupView);
        // The popup covers the whole window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the panel takes key input; outside touches are off, and the top-space view
        // closes the panel instead.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.kw_common_cl_transparent));
        setAnimationStyle(R.style.gift_popup_ani_style);
        
        initViews(popupView);
    }

    private void initViews(View mainView) {
        viewPager = (ViewPager) mainView.findViewById(R.id.gift_viewpager);
        mainView.findViewById(R.id.gift_page_top_space).setOnClickListener(clickListener);

        balanceText = (TextView) mainView.findViewById(R.id.gift_page_has);
        contentView = mainView.findViewById(R.id.gift_page_content);

        mainView.findViewById(R.id.but_give_gift).setOnClickListener(clickListener);
        mainView.findViewById(R.id.gift_page_racharge).setOnClickListener(clickListener);

        voteTipText = (TextView) mainView.findViewById(R.id.def_gift_tv);
        giftNum1Text = (TextView) mainView.findViewById(R.id.gift_num_tv1);
        giftNum2Text = (TextView) mainView.findViewById(R.id.gift_num_tv2);
        giftNum3Text = (TextView) mainView.findViewById(R.id.gift_num_tv3);
        giftNum4Text = (TextView) mainView.findViewById(R.id.gift_num_tv4);

        moreNumText = (TextView) mainView.findViewById(R.id.gift_more_num_tv);
        giftNum1Text.setOnClickListener(clickListener);
        giftNum2Text.setOnClickListener(clickListener);
        giftNum3Text.setOnClickListener(clickListener);
        giftNum4Text.setOnClickListener(clickListener);
        moreNumText.setOnClickListener(clickListener);
        // Selects the first quantity before any gift is chosen; updateTipText does nothing yet
        // because gift is still null.
        selectCount(0);
        loadGiftPage();
    }

    /**
     * When the gift list is not loaded yet, this only requests it and leaves pageAdapter null, so
     * the next show() tries again.
     */
    private void loadGiftPage() {
        if (LoginManager.getGiftMgr().getGiftList() != null) {
            // The page adapter gets itemClickListener, so taps on gifts inside any page reach it.
            pageAdapter = new GiftViewPageAdapter(MainActivity.getInstance(), true, itemClickListener);
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(0, false);
            currentPage = 0;
        } else {
            LoginManager.getGiftMgr().requestGiftList(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gift_page_top_space:
                    // The empty area above the panel acts as tap-to-close.
                    hide();
                    break;
                case R.id.but_give_gift:
                    giveGift();
                    break;

                case R.id.gift_num_tv1:
                    selectCount(0);
                    break;
                case R.id.gift_num_tv2:
                    selectCount(1);
                    break;
                case R.id.gift_num_tv3:
                    selectCount(2);
                    break;
                case R.id.gift_num_tv4:
                    selectCount(3);
                    break;

                case R.id.gift_more_num_tv:
                    if (moreNumPopup == null) {
                        moreNumPopup = new GiftPopup(MainActivity.getInstance());
                        moreNumPopup.setListener(countListener);
                    }
                    // The quantity list opens anchored to the same view the panel was built on.
                    moreNumPopup.show(anchorView);
                    break;
                case R.id.gift_page_racharge:
                    // The event is logged first; logged-out users get a hint instead of the
                    // payment page, and the panel closes in both cases.
                    StatisticsUtils.onEvent("gift_recharge_click");
                    if (!LoginManager.getUserMgr().isLogin()) {
                        LiveDialogs.showMainRootHint();
                    } else {
                        FragmentNavigator.openPayDetail(2);
                    }
                    hide();
                    break;
            }
        }
    };
    /**
     * Reads the gift from the tapped page's GiftListAdapter, makes it the selection and refreshes
     * the vote tip, then reacts to the gift's tips text or its VIP level.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GifInfo info = ((GiftListAdapter)parent.getAdapter()).getGif(position);
            if (info != null) {
                gift = info;
                updateTipText();

                if (!TextUtils.isEmpty(info.getTips())) {
                    ToastUtils.show(info.getTips());
                } else if (!TextUtils.isEmpty(info.getVipLel()) && (info.getVipLel().equals("1") || info.getVipLel().equals("2") || info.getVipLel().equals("3"))) {
                    String vipLimit = "";
                    int vipLevel = 0;
                    LoginInfo loginInfo = LoginManager.getUserMgr().getLoginInfo();
                    if(loginInfo != null) {
                        String identity = loginInfo.getIdentity();
                        if (StringUtils.isNotEmpty(identity)) {
                            if((Integer.parseInt(identity) & 0x10) == 0x10 ) {
                                vipLevel = 4;
                            } else if((Integer.parseInt(identity) & 0x08) == 0x08 ) {
                                vipLevel = 3;
                            }else if((Integer.parseInt(identity) & 0x04) == 0x04 ) {
                                vipLevel = 2;
                            }else if((Integer.parseInt(identity) & 0x02) == 0x02 ) {
                                vipLevel = 1;
                            }
                        }
                    }
                    // A gift level above the user's gives a restriction text; for example, gift
                    // level "2" with vipLevel 1 gives the second message.
                    if(info.getVipLel().equals("1") && vipLevel < 1) {
                        vipLimit = "限黄色VIP及以上使用";
                    } else if(info.getVipLel().equals("2") && vipLevel < 2) {
                        vipLimit = "限紫色VIP及以上使用";
                    } else if(info.getVipLel().equals("3") && vipLevel < 3) {
                        vipLimit = "限MVP及以上使用";
                    }

                    // the restriction text is computed but not shown
                    if(StringUtils.isNotEmpty(vipLimit)) {
                    }
                } else if (!TextUtils.isEmpty(info.getCondtype()) && info.getCondtype().equals("3")) {
                }
            }
        }
    };

    /**
     * Every close path, including hide(), passes through here: the observers attached in show are
     * removed and the room's input observers are told the pop-up closed.
     */
    @Override
    public void dismiss() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userObserver);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomObserver);
        ObserverManager.notifyObservers(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverManager.ObserverCallback<PlumeListener>() {
            @Override
            public void call() {
                ob.onPopupDismiss();
            }
        });
        super.dismiss();
    }


    /**
     * Only send results tagged "gift" are handled. A successful send with a numeric result takes
     * that value as the new balance, and anything else shows the error text or a default one. The
     * panel closes either way.
     */
    private EmptyUserListener userObserver = new EmptyUserListener() {
        @Override
        public void onSendGift(boolean success, String gift, String errMsg, String tag) {
            if(tag != null && tag.equals("gift")) {
                if(success && StringUtils.isNotEmpty(gift) && StringUtils.isNumeric(gift)) {
                    setBalance(gift);
                } else {
                    String message = TextUtils.isEmpty(errMsg) ? "赠送失败" : errMsg;
                    ToastUtils.show(message);
                }
                hide();
            }
        }

        @Override
        public void onGetMyInfoFinish(boolean success, LoginInfo loginInfo, String errMsg) {
            // Keeps the shown balance in step when the user's info is refreshed elsewhere.
            if(success && loginInfo != null) {
                setBalance(loginInfo.getCoin());
            }
        }
    };

    /**
     * A gift event from the room replaces the current selection and recomputes the vote tip.
     */
    private LiveRoomAdapter roomObserver = new LiveRoomAdapter() {
        @Override
        public void onGif(GifInfo info) {
            gift = info;
            updateTipText();
        }
    };

    /**
     * Does nothing for a null user. It fills the balance from cached login info, retries the gift
     * pages if they could not load earlier, shows the panel at the bottom of the anchor's window
     * and attaches the observers that dismiss later removes.
     */
    public void show(UserInfo user) {
        if(user != null ) {
            LoginInfo loginInfo = LoginManager.getUserMgr().getLoginInfo();
            if(loginInfo != null) {
                setBalance(loginInfo.getCoin());
            }

            this.user = user;
            if (pageAdapter == null) {
                loadGiftPage();
            }
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // With MATCH_PARENT size and zero offsets the panel fills the window; the open
            // animation comes from the style set in the constructor.
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            if (roomController != null) {
                roomController.onPopupShow(popupView);
            }
            // Attached on each show; dismiss detaches both, so repeated show and hide cycles stay
            // balanced.
            ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userObserver);
            ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomObserver);
        }
    }

    /**
     * The isShowing check keeps dismiss, and so its observer detach and notification, from running
     * for a panel that is already closed.
     */
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Null or empty values are ignored and the previous text stays.
     */
    public void setBalance(String balance) {
        if (balanceText != null && StringUtils.isNotEmpty(balance)) {
            balanceText.setText("余额:" + balance);
        }
    }

    /**
     * Sends the current selection; sendGift itself rejects a missing gift or user without a
     * message.
     */
    private void giveGift() {
        try {
            sendGift(gift, count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the quantity before sending. "All in" skips the checks, "" or "abc" asks for an
     * integer, "0" is refused as an invalid amount, "10000" is refused as too large, and "12" is
     * sent. If Integer.valueOf throws, value stays 0 and the invalid-amount message appears.
     */
    public void sendGift(GifInfo gifInfo, String num) {
        if(user != null && gifInfo != null ) {
            gift = gifInfo;
            count = num;
            if(ALL_IN.equals(count)) {
                sendWithCount();
            } else  if (TextUtils.isEmpty(count)) {
                ToastUtils.show("请输入一个整数");
            } else if(!StringUtils.isNumeric(count)) {
                ToastUtils.show("请输入一个整数");
            } else {
                int value = 0;
                try {
                    value = Integer.valueOf(count);
                } catch (Throwable e) {
                }

                if(value <= 0) {
                    ToastUtils.show("请输入正确的数量");
                    return;
                }

                if(value > 9999) {
                    ToastUtils.show("你输入的数量过大，请重新输入");
                    return;
                }
                sendWithCount();
            }
        }
    }

    /**
     * For ALL_IN, Integer.valueOf throws and the catch skips giftSender, but the send below still
     * runs.
     */
    private void sendWithCount() {
        try {
            if (giftSender != null) {
                giftSender.onGifClick(gift,Integer.valueOf(count));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // user is non-null here because sendGift, the only caller, checked it.
        doSendGift(gift, user.getId(), count);
    }

    /**
     * Turns the quantity into a gift count and compares the cost with the coin balance from login
     * info. A failed parse of the balance or quantity shows the system-error message. For "All in"
     * the count is balance divided by price, at least 1: a balance of 250 at price 100 gives 2,
     * and a balance of 50 gives 1.
     */
    private void doSendGift(GifInfo info, String uid, String gifNum) {
        LoginInfo loginInfo = LoginManager.getUserMgr().getLoginInfo();
        if (loginInfo == null) {
            ToastUtils.show("系统错误，请稍后再试!");
            return;
        }

        if (info == null) {
            ToastUtils.show("请选择礼物");
            return;
        }
        boolean isAlnin = false;
        int gifNumInt = 0;
        int fishCoinNum = 0;
        try {
            fishCoinNum = Integer.valueOf(loginInfo.getCoin());
            if(ALL_IN.equals(gifNum)) {
                isAlnin = true;
                int gifCoinNum = info.getCoin();
                if(fishCoinNum < gifCoinNum) {
                    gifCoinNum = 1;
                } else {
                    gifCoinNum = fishCoinNum / gifCoinNum;
                }
                gifNumInt = gifCoinNum;
            } else {
                gifNumInt = Integer.valueOf(gifNum);
            }
        } catch(Throwable e) {
            ToastUtils.show("系统错误，请稍后再试!");
            return;
        }
        if(gifNumInt <= 0) {
            ToastUtils.show("请选择正确的礼物数量");
        } else {
            // 判断用户的金额是否足够本次消费
            int totalGiftNum = info.getCoin() * gifNumInt;

            // Insufficient coins open a dialog whose OK button goes to the payment page; for
            // example, price 20 × 10 gifts = 200 against a balance of 150 shows it.
            if (totalGiftNum > fishCoinNum) {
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
                dialog.setCloseVisible(false);
                dialog.show();
            } else {
                // The outcome comes back through userObserver.onSendGift.
                LoginManager.getUserMgr().sendGift(uid, String.valueOf(info.getId()), String.valueOf(gifNumInt), "0",
                        info.getType(), isAlnin);
            }
        }

    }

    /**
     * Clears all five buttons, including the more-quantities one, then selects one button and
     * copies its text into count. An index outside 0 to 3 leaves every button unselected and count
     * unchanged. The tip is recomputed in every case.
     */
    private void selectCount(int i) {
        giftNum1Text.setSelected(false);
        giftNum2Text.setSelected(false);
        giftNum3Text.setSelected(false);
        giftNum4Text.setSelected(false);
        moreNumText.setSelected(false);

        if (i == 0) {
            giftNum1Text.setSelected(true);
            count = giftNum1Text.getText().toString();
        } else if (i == 1) {
            giftNum2Text.setSelected(true);
            count = giftNum2Text.getText().toString();
        } else if (i == 2) {
            giftNum3Text.setSelected(true);
            count = giftNum3Text.getText().toString();
        } else if (i == 3) {
            giftNum4Text.setSelected(true);
            count = giftNum4Text.getText().toString();
        }
        updateTipText();
    }

    /**
     * Does nothing while no gift is chosen. Otherwise the vote count is count × price / 10, or for
     * ALL_IN the balance divided by the price, counted only when the balance exceeds the price.
     */
    private void updateTipText() {
        // Stays "1" when count is neither a number within int range nor "All in", or when the
        // gift price is 0.
        String tip = "1";

        if(voteTipText != null && gift != null ) {
            int coin = gift.getCoin();
            if (StringUtils.isNumeric(count) && coin != 0) {
                try {
                    // Integer division truncates; for example, count 3 at price 5 gives 15 / 10 =
                    // 1 vote, and count 10 at price 25 gives 25.
                    tip = String.valueOf(Integer.parseInt(count) * coin / 10);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if(ALL_IN.equals(count) && coin != 0) {
                LoginInfo loginInfo = LoginManager.getUserMgr().getLoginInfo();
                if(loginInfo != null && StringUtils.isNotEmpty(loginInfo.getCoin())) {
                    int total = Integer.valueOf(loginInfo.getCoin());
                    // For example, a balance of 250 at price 100 gives "2", while a balance of 80
                    // leaves "1".
                    if(total > coin) tip = String.valueOf(total / coin);
                }
            }

            voteTipText.setText("送出礼物,为主播投" + tip + "票");
        }
    }

    /**
     * Optional hook; a null value means sends go out without notifying anyone else.
     */
    public void setGiftSender(DefaultPopupListener l) {
        giftSender = l;
    }
}
