/*
 * Controls the top header of a live room: the singer's avatar, name, fan count, gift-wish text,
 * follow button and a horizontal list of online users. The constructor creates the list controller
 * and a refresh timer, and registers roomObserver for room events before finding the views.
 * bindUser fills the singer data, and setSingerId then triggers the singer-info and audience
 * requests. Results come back through roomObserver, which refreshes the list, updates the fan
 * count and flips the follow button. destroy must be called to detach the observer; it then nulls
 * the views, adapter and state.
 */
package cn.zenrevik.ui.livebase.common;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.RoomOtherInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.mod.live3.RoomManager;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.chat.listener.ActionListener;
import cn.zenrevik.ui.login.GuardPopupWindow;
import cn.zenrevik.ui.livebase.LiveBaseFragment;
import cn.zenrevik.ui.online.OnlineExtra;
import cn.zenrevik.ui.online.OnlineListLoader;
import cn.zenrevik.ui.online.OnlineParams;
import cn.zenrevik.ui.online.PageType;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.view.listview.HorizontalListView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveHeaderView implements View.OnClickListener, AdapterView.OnItemClickListener, LiveHeader {
    protected static final String TAG = "LiveHeaderView";
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_RECORD = 2;

    private View rootView;
    private View guardView = null;
    private Context context;

    private SimpleDraweeView userImage; // R.id.user_img
    private TextView nameText; // R.id.live_def_tv
    private TextView fansCountText; // R.id.live_user_fans_count_tv
    private TextView wishTextView; // R.id.live_user_wish_tv

    /**
     * 用户列表
     */
    private AdapterView<ListAdapter> userListView; // R.id.user_list_lv
    /**
     * Created lazily by refreshUserList on first use, with requestParams, and released and nulled
     * in release.
     */
    private OnlineListLoader userListAdapter;
    private OnlineExtra userListController;
    private RelativeLayout topLayout; // R.id.live_top_layout

    /**
     * 显示礼物图标的组件
     */
    private ImageView giftTipView; // R.id.btn_gift_tip
    private ImageView giftIcon;
    private Animation showAnimation;
    private Animation hideAnimation;

    private String singerId;
    /**
     * Set to false by bindUser and to true after the first successful audience load. It chooses
     * between setting the adapter up and refreshing it, and it stops setSingerId from requesting
     * again.
     */
    private boolean fansLoaded = false;
    private Map<String, String> requestParams;
    private String wishText;
    private String giftId;
    private String targetId;
    private UserInfo singerInfo;
    private ActionListener stopListener;
    private ImageView attentionButton;
    private LiveMode roomType;
    private DelayedTask refreshTimer;

    // 接收房间信息
    private LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

        @Override
        public void onAudienceLoad(LoadResult result, boolean sortByRank) {
            if (LoadResult.SUCCESS == result) {
                refreshUserList(null);
                fansLoaded = true;
            }
        }

        @Override
        public void onRoomOtherInfo(LoadResult result, RoomOtherInfo info) {
            if (LoadResult.SUCCESS == result) {
                if (info != null) {
                    updateFansCount(info.getFans());
                }

            }
        }

        @Override
        public void onRoomReady() {
            if (roomType != LiveMode.LIVE_PLAY_BACK) {
                scheduleRefresh();
            }
        }

        @Override
        public void onRoomEvent(LoadResult result, String singerId, int isFav, String msg) {
            if (LoadResult.SUCCESS == result && StringUtils.isNotEmpty(singerId) && singerId.equals(singerInfo.getId())) {
                attentionButton.setVisibility(isFav == 2 ? View.VISIBLE : View.GONE);
                RoomInfo info = LoginManager.getRoomMgr()
                        .getCurrentRoomInfo();
                if (info != null) {
                    // This local variable shadows the field, so the changes go to the current
                    // room's singer, not to the bound singerInfo.
                    UserInfo singerInfo = info.getSingerInfo();
                    singerInfo.setHasfav(((isFav == 2) ? "1" : "2"));
                    if (isFav == 2) {
                        updateFansCount(singerInfo.getFans() - 1);
                    } else {
                        updateFansCount(singerInfo.getFans() + 1);
                    }
                }
            }
        }

    };

    // 刷新列表的定时器回调
    private DelayedTask.DelayedTaskCallback timeoutListener = new DelayedTask.DelayedTaskCallback() {
        @Override
        public void onTimer(DelayedTask task) {
            refreshUserList(null);
        }
    };

    /**
     * A null context falls back to the MainActivity instance. A null view only triggers the
     * assertion, and initViews then fails inside its own try block.
     */
    public LiveHeaderView(Context context, View view, int contentTopMargin) {
        if (context == null || view == null) {
            LogUtils.assertTrue(false, "未设置显示的view");
        }
        this.context = context;
        if (this.context == null) {
            this.context = MainActivity.getInstance();
        }
        rootView = view;
        setupController();
        initViews(view);
    }

    @Override
    public void bindUser(UserInfo info, LiveMode roomType) {
        // The hasfav string "1" shows the follow button and any other number hides it. A
        // non-numeric value leaves the button unchanged. Resetting fansLoaded makes the next
        // setSingerId request the audience again.
        if (info == null) {
            LogUtils.assertTrue(false, "");
        } else {
            this.roomType = roomType;
            this.singerInfo = info;
            fansLoaded = false;
            String hasFav = info.getHasfav();
            try {
                setAttentionState(Integer.parseInt(hasFav));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (userImage != null) {
                ImageLoader.loadWithPlaceholder(userImage, info.getPic(), R.drawable.def_user_icon);
            }
            if (nameText != null && StringUtils.isNotEmpty(info.getNickname())) {
                nameText.setText(info.getNickname());
            }

            updateFansCount(info.getFans());
        }
    }

    private void setAttentionState(int isAttentioned) {
        if (attentionButton != null) {
            attentionButton.setVisibility(isAttentioned == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Any exception here, such as a missing view id, is caught and reported through the assertion,
     * and the animations below still load. When the constructor calls this method, roomType has
     * not been set yet, so neither name-label branch runs then.
     */
    private void initViews(View v) {
        try {
            topLayout = (RelativeLayout) v.findViewById(R.id.live_top_layout);
            userListView = (AdapterView) v.findViewById(R.id.user_list_lv);
            fansCountText = (TextView) v.findViewById(R.id.live_user_fans_count_tv);
            wishTextView = (TextView) v.findViewById(R.id.live_user_wish_tv);
            nameText = (TextView) v.findViewById(R.id.live_def_tv);
            giftTipView = (ImageView) v.findViewById(R.id.btn_gift_tip);
            attentionButton = (ImageView) v.findViewById(R.id.attention_btn);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.live_user_rl);
            userImage = (SimpleDraweeView) v.findViewById(R.id.user_img);
            View giftListButton = v.findViewById(R.id.gift_list_ll);
            guardView = v.findViewById(R.id.imvg_live_guard);
            guardView.setOnClickListener(this);
            rl.setOnClickListener(this);
            giftListButton.setOnClickListener(this);
            userListView.setOnItemClickListener(this);
            wishTextView.setOnClickListener(this);
            attentionButton.setOnClickListener(this);
            v.findViewById(R.id.btn_stop).setOnClickListener(this);
            if (LiveMode.LIVE_PLAY == roomType || LiveMode.LIVE_RECORD == roomType) {
                nameText.setText("直播live");
            } else if (LiveMode.LIVE_PLAY_BACK == roomType) {
                nameText.setText("回放");
            }
            updateWishVisibility();

        } catch (Exception e) {
            LogUtils.assertTrue(false, "控件错误");
        }

        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.user_list_view_show);
            // The show listener makes topLayout visible from the start of the animation; the hide
            // listener sets it GONE only when the animation ends.
            showAnimation.setAnimationListener(new VisibilityAnimationListener(true, topLayout));
        }

        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.user_list_view_hide);
            hideAnimation.setAnimationListener(new VisibilityAnimationListener(false, topLayout));
        }
    }

    private void loadRequestParams() {
        if (requestParams == null) {
            String roomId = "";
            if (roomType == LiveMode.LIVE_PLAY_BACK) {
            }
            requestParams = OnlineParams.objTypeLiveParams(roomId, singerId, "1");
        }
    }

    @Override
    public void setSingerId(String singerId) {
        this.singerId = singerId;
        if (!fansLoaded) {
            requestSingerInfo();
            // 从房间内取列表或请求
            ArrayList<UserInfo> userList = RoomManager.getInstance()
                    .getOnlineUsers();
            if (userList != null && userList.size() > 0) {
                refreshUserList(userList);
            } else {
                LoginManager.getRoomMgr().requestRoomUsers(singerId);
            }
        }
    }

    private void showUserPages(List<UserPageInfo> userPageList) {
    }

    // 刷新用户列表
    private void refreshUserList(ArrayList<UserInfo> userList) {
        // A null or empty argument falls back to RoomManager's current online list, which is how
        // the observer and the timer call it.
        if (userList == null || userList.size() <= 0) {
            userList = RoomManager.getInstance().getOnlineUsers();
        }
        if (userListAdapter == null) {
            loadRequestParams();
            userListAdapter = new OnlineListLoader(context, userListController, (HorizontalListView) userListView,
                    UserPageInfo.class, requestParams);
        }
        userListAdapter.setItems(userList);
        if (fansLoaded) {
            userListAdapter.refreshAdapter(userList);
        } else {
            userListAdapter.setupAdapter();
        }
    }

    @Override
    public void showGiftWish(String giftId) {
        if (StringUtils.isNotEmpty(giftId)) {
            targetId = giftId;
            Gift giftInfo = LoginManager.getGiftMgr().getGift(giftId);
            if (giftInfo != null) {
                wishText = giftInfo.getName();
                if (roomType != LiveMode.LIVE_RECORD && StringUtils.isNotEmpty(wishText)) {
                    wishText = "求".concat(wishText);
                }
                updateWishVisibility();
            }
        }

    }

    private void updateWishVisibility() {
        if (wishTextView != null) {
            if (StringUtils.isNotEmpty(wishText)) {
                wishTextView.setVisibility(View.VISIBLE);
                wishTextView.setText(wishText);
            } else {
                wishTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showHeader() {
        if (topLayout != null) {
            topLayout.setAnimation(showAnimation);
            topLayout.startAnimation(showAnimation);
        }
    }

    @Override
    public void hideHeader() {
        if (topLayout != null) {
            topLayout.setAnimation(showAnimation);
            topLayout.startAnimation(hideAnimation);
        }
    }

    @Override
    public void setStopListener(ActionListener stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    public LiveMode getRoomType() {
        return roomType;
    }

    public void requestSingerInfo() {
        if (StringUtils.isNotEmpty(singerId)) {
            LoginManager.getRoomMgr()
                    .fetchSingerInfo(singerId);
        }
    }

    public void setGiftId(String giftId) {
        if (StringUtils.isNotEmpty(giftId)) {
            this.giftId = giftId;
        }
    }

    /**
     * The count is written into the current RoomInfo before it is shown. Values of 100000 and
     * above are shown in units of 万 with three decimals: 123456 / 10000 = 12.3456, shown as
     * 12.346万. Smaller counts are printed as they are. The catch also covers calls made after
     * clearViews has nulled fansCountText.
     */
    private void updateFansCount(int count) {
        try {
            // 更新RoomInfo
            RoomInfo info = LoginManager.getRoomMgr()
                    .getCurrentRoomInfo();
            if (info != null) {
                info.getSingerInfo()
                        .setFans(count);
            }
            // 更新显示
            if (count >= 100000) {
                DecimalFormat df = new DecimalFormat("#.000");
                String text = "粉丝:";
                text += df.format((double) count / 10000) + "万";
                fansCountText.setText(text);
            } else {
                String text = "粉丝:";
                text += count;
                fansCountText.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSingerId() {
        return singerId;
    }

    /**
     * Stops the timer and drops views, adapter, context and room state; after this the object
     * should not be reused.
     */
    private void release() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }

        if (showAnimation != null) {
            showAnimation = null;
        }
        if (hideAnimation != null) {
            hideAnimation = null;
        }
        context = null;
        if (userListAdapter != null) {
            userListAdapter.release();
            userListAdapter = null;
        }
        requestParams = null;
        singerId = null;
        roomType = null;
        clearViews();
    }

    private void clearViews() {
        if (topLayout != null) {
            topLayout.clearAnimation();
            topLayout = null;
        }
        userListView = null;
        fansCountText = null;
        userImage = null;
        wishTextView = null;
        giftTipView = null;
        nameText = null;
        attentionButton = null;
    }

    private void setupController() {
        userListController = OnlineExtra.create(-1L, "", PageType.ROOM_USER_LIST);
        if (refreshTimer == null) {
            refreshTimer = new DelayedTask(timeoutListener);
        }
        // The observer is attached here, during construction, and is detached only by destroy.
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomObserver);
    }

    private String onlineCount = "";

    /**
     * The room's online count; read out with the audience list it belongs to.
     */
    public void setOnlineCount(String count) {
        // null becomes an empty string. The count is exposed only as the content description of
        // the user list, for example 在线12人.
        onlineCount = count == null ? "" : count;
        if (userListView != null) {
            userListView.setContentDescription("在线" + onlineCount + "人");
        }
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    @Override
    public void destroy() {
        // The observer is detached before release so that room callbacks cannot arrive after the
        // views and adapter have been nulled.
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomObserver);
        release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvg_live_guard:
                GuardPopupWindow window = new GuardPopupWindow(context);
                window.show(rootView);
                break;
            case R.id.live_user_rl:
                RoomInfo info = LoginManager.getRoomMgr()
                        .getCurrentRoomInfo();
                if (info != null) {
                    FragmentNavigator.openPersonalPage(info.getSingerInfo());
                }

                requestSingerInfo();
                break;
            case R.id.attention_btn:
                toggleAttention();
                break;
            case R.id.btn_stop:
                if (stopListener != null) {
                    stopListener.onAction();
                }
                break;

            case R.id.gift_list_ll:
                FragmentNavigator.openContributionTabFull();
                break;
            case R.id.live_user_wish_tv:
                // The wish tap is forwarded as a click on the gift-tip view, tagged with the
                // wished gift id, so that view's own listener handles it. callOnClick, available
                // from API 15, calls the listener directly; older versions use performClick.
                if (giftTipView != null) {
                    giftTipView.setTag(targetId);
                    if (Build.VERSION.SDK_INT >= 15) {
                        giftTipView.callOnClick();
                    } else {
                        giftTipView.performClick();
                    }
                }
                break;
            default:
                return;
        }

    }

    private boolean checkLogin() {
        if (!LoginManager.getUserInfoMgr()
                .isLogin()) {
            LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    /**
     * Requires a logged-in user and a bound singer with an id. It refuses to follow oneself, and
     * it refuses when LiveBaseFragment.speakState is 2. The result of toggleFav comes back through
     * onRoomEvent.
     */
    private void toggleAttention() {
        if (checkLogin() && singerInfo != null && StringUtils.isNotEmpty(singerInfo.getId())) {
            // 判断自己不能关注自己
            if (singerInfo.getId()
                    .equals(LoginManager.getUserInfoMgr()
                            .getCurrentUserId())) {
                ToastUtils.show("亲，自己就不用关注了吧！");
            } else if (LiveBaseFragment.speakState == 2) {
                ToastUtils.show("您已被主播拉黑，无法关注");
            } else {
                LoginManager.getRoomMgr()
                        .toggleFav(singerInfo.getId());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item opens the same audience page, using giftId from setGiftId whatever the
        // clicked position.
        FragmentNavigator.openMobAudience(giftId);
    }

    /**
     * Starts the timer with 5000 and 1 only when a singer id is set and the timer is not already
     * running, so repeated onRoomReady calls do not stack timers.
     */
    private void scheduleRefresh() {
        if (StringUtils.isNotEmpty(singerId)) {
            if (!refreshTimer.isRunning()) {
                refreshTimer.start(5000, 1);
            }
        }
    }

}
