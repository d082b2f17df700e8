/*
 * Shows a user's profile page: identity, follow state, counts, level badges and a pager of child
 * tabs. createContentView binds the views and calls refreshAnchorInfo, which fires three user-info
 * requests. Their results arrive asynchronously through userInfoObserver, which calls showUserInfo
 * and setupTabs. setupTabs picks one of three tab sets from the page status and whether the target
 * is the logged-in user. The follow button calls follow or unfollow, and roomObserver updates the
 * button from the result. Both observers are attached in onCreate and detached in onDestroy, so
 * results only reach this page while it exists.
 */
package cn.zenrevik.ui.user.myinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.core.observers.GlGiftObserver;
import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.bean.UserInfoCntInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.FragmentControl2;
import cn.zenrevik.ui.show.mvback.MVActivity;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.utils.PageNavigator;
import cn.zenrevik.ui.utils.SingerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that renders the profile, serves as the click target for the header and follow button,
 * and handles the retry button of the KwTipView error panel.
 */
public class AnchorInfoFragment extends BaseFragment implements View.OnClickListener, KwTipView.ButtonClickListener {

    /**
     * Inputs to showState; no case there handles 5 or 6, so passing either leaves the loading
     * area, tip text and tip view all visible.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_NET_ERROR = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_ERROR = 4;
    public static final int STATE_EXTRA = 5;
    public static final int STATE_RETRY = 6;

    /**
     * Static, so it is shared by every instance. setupTabs sets it to true only when the page
     * status is "2", and to false otherwise.
     */
    public static boolean isAnchor = false;

    private DisplayOptions options;
    private DisplayOptions coverOptions;
    private ImageLoader imageLoader;
    private KwTipView tipView;
    private TextView tipTextView;

    private ImageView avatarView;
    private ImageView followButton;

    private TextView nicknameView;
    private TextView uidView;//用户 UID
    private TextView followCountView;
    private TextView fansCountView;
    private TextView worksCountView;
    private TextView photoCountView;
    private ImageView richLevelView;
    private ImageView starView;
    private ImageView fansLevelView;

    private ProgressBar loadingBar;

    /**
     * Written nowhere in this class.
     */
    boolean isDataLoaded = false;

    private LinearLayout tabContainer = null;
    private View tabWorksLayout, tabPhotosLayout, tabFollowLayout, tabFavsLayout;
    private PagePhotoFragment photoFragment = null;
    private PageFollowsFragment followsFragment = null;
    private PageMVWorksFragment worksFragment = null;
    private PageFansFragment fansFragment = null;
    private ViewPager viewPager = null;
    private TabPagerAdapter pagerAdapter;
    /**
     * Start page for the pager. setupTabs only reads it in the status "2" layout, so it must be
     * set before the page info result arrives.
     */
    private int currentTab = 0;
    private long roomId;

    /**
     * Only takes effect if called before setupTabs runs, since the tabs are built once.
     */
    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    public void setRoomId(long id) {
        roomId = id;
    }

    private View rootView;
    View loadingContent = null;
    public UserPageInfo userPageInfo;
    /**
     * Static, so every instance of this fragment shares one target. Starting as "" rather than
     * null lets refreshAnchorInfo call equals on it before anything is set.
     */
    public static String targetUserId = "";

    private Activity activity;

    private List<String> tabTitles = new ArrayList<String>();

    Bundle savedState;

    /**
     * Writes the static field through this, so the new target also applies to any other live
     * instance.
     */
    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    /**
     * The observers are attached before super.onCreate so they are registered before anything else
     * in this page's lifecycle runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ObserverManager.attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.attach(ObserverType.OBSERVER_ROOM, roomObserver);
        super.onCreate(savedInstanceState);
        // Tells the OBSERVER_GLGIFT listeners onStateChanged(false) while this page is created;
        // onDestroy sends true to reverse it.
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GlGiftObserver>() {
            @Override
            public void call() {
                ob.onStateChanged(false);
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // 在这个方法中创建界面
        showContentView(createContentView(getInflater(), null, null));
    }

    /**
     * Must bind every view before calling refreshAnchorInfo at the end, because showState uses
     * tipView, loadingContent and tipTextView right away.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, Object viewInfo, List listData) {

        activity = getActivity();
        rootView = inflater.inflate(cn.zenrevik.juxing.R.layout.myinfo_anchor, null, false);
        // A clickable root consumes touch events, so taps on empty parts of this page do not fall
        // through to views underneath.
        rootView.setClickable(true);

        tipTextView = (TextView) rootView.findViewById(cn.zenrevik.juxing.R.id.tv_content_tip);
        nicknameView = (TextView) rootView.findViewById(cn.zenrevik.juxing.R.id.userinfo_user_nickname);
        fansCountView = (TextView) rootView.findViewById(cn.zenrevik.juxing.R.id.userinfo_tv_fans);
        followCountView = (TextView) rootView.findViewById(cn.zenrevik.juxing.R.id.userinfo_tv_attention);
        avatarView = (ImageView) rootView.findViewById(cn.zenrevik.juxing.R.id.userinfo_user_icon);

        richLevelView = (ImageView) rootView.findViewById(cn.zenrevik.juxing.R.id.userinfo_richlvl_right);
        tipView = (KwTipView) rootView.findViewById(cn.zenrevik.juxing.R.id.kw_tip_view);
        starView = (ImageView) rootView.findViewById(cn.zenrevik.juxing.R.id.iv_zhubo_xing_anchor);

        loadingContent = rootView.findViewById(cn.zenrevik.juxing.R.id.myinfo_loading_content);
        uidView = (TextView) rootView.findViewById(cn.zenrevik.juxing.R.id.userinfo_user_uid);

        followButton = (ImageView) rootView.findViewById(cn.zenrevik.juxing.R.id.guanzhu_btn);

        worksCountView = (TextView) rootView.findViewById(cn.zenrevik.juxing.R.id.tv_resume_record_text);
        photoCountView = (TextView) rootView.findViewById(cn.zenrevik.juxing.R.id.tv_money_record_layout);
        fansLevelView = (ImageView) rootView.findViewById(cn.zenrevik.juxing.R.id.myfans_result_iv_richlvl);

        // The progress bar is only configured when the loading area exists in the layout.
        if (loadingContent != null) {
            loadingBar = (ProgressBar) rootView.findViewById(cn.zenrevik.juxing.R.id.player_loading);
            loadingBar.setIndeterminateDrawable(getResources().getDrawable(cn.zenrevik.juxing.R.drawable.loading));
            loadingBar.setIndeterminate(true);
        }

        // Both option sets request a 60x60 center-cropped resize with a different placeholder
        // drawable each.
        options = DisplayOptions.create(cn.zenrevik.juxing.R.drawable.img_for_the_station);
        options.width = 60;
        options.height = 60;
        options.resize = true;
        options.scaleType = ImageView.ScaleType.CENTER_CROP;

        coverOptions = DisplayOptions.create(cn.zenrevik.juxing.R.drawable.show_lib_default);
        coverOptions.width = 60;
        coverOptions.height = 60;
        coverOptions.resize = true;
        coverOptions.scaleType = ImageView.ScaleType.CENTER_CROP;

        // Kept once found, so a re-created content view reuses the first pager instance.
        if (viewPager == null) {
            viewPager = (ViewPager) rootView.findViewById(cn.zenrevik.juxing.R.id.middle_pager_view);
        }

        // Listeners go on before the requests start, so the retry button and header already work
        // while loading.
        bindClickListeners();
        refreshAnchorInfo();
        return rootView;
    }

    /**
     * Shows the loading state and requests page info, counts and extra info for targetUserId. The
     * page info reply drives showState and showUserInfo; the count reply fills the works and photo
     * counters.
     */
    public void refreshAnchorInfo() {
        showState(STATE_LOADING);
        if (targetUserId != null) {
            LoginManager.getUserInfoMgr().requestUserPageInfo(targetUserId);
            LoginManager.getUserInfoMgr().requestUserCntInfo(targetUserId);
            LoginManager.getUserInfoMgr().requestUserExtraInfo(targetUserId);
        }
        //自己的主页不显示关注按钮
        if (targetUserId.equals(LoginManager.getUserInfoMgr().getCurrentUserId())) {
            // Hides the follow button when the target is the logged-in user, otherwise shows it
            // again, since the same view is reused across refreshes.
            rootView.findViewById(cn.zenrevik.juxing.R.id.guanzhu_btn).setVisibility(View.GONE);
        } else {
            rootView.findViewById(cn.zenrevik.juxing.R.id.guanzhu_btn).setVisibility(View.VISIBLE);
        }
        // The anchor star is made visible on every refresh; showUserInfo later sets its image from
        // the singer level.
        starView.setVisibility(View.VISIBLE);
    }

    /**
     * Routes the header, the tip view buttons, the follow button and the back button to this
     * fragment; onClick switches on the view id.
     */
    private void bindClickListeners() {
        rootView.findViewById(cn.zenrevik.juxing.R.id.lay_userinfo_user_nickname).setOnClickListener(this);
        tipView.setOnButtonClickListener(this);
        rootView.findViewById(cn.zenrevik.juxing.R.id.guanzhu_btn).setOnClickListener(this);
        rootView.findViewById(cn.zenrevik.juxing.R.id.btn_rigth_menu).setOnClickListener(this);
    }

    /**
     * Child fragments inside the pager are resumed and paused together with this page through the
     * adapter.
     */
    @Override
    public void onShow() {
        if (pagerAdapter != null) pagerAdapter.resumeFragments();
        super.onShow();
    }

    @Override
    public void onHide() {
        if (pagerAdapter != null) pagerAdapter.pauseFragments();
        super.onHide();
    }

    /**
     * Chooses between the FragmentControl2 and FragmentControl navigation paths for back handling,
     * and picks which login prompt checkLogin shows. It is also passed to the fans and photo tabs.
     */
    private boolean mvMode;

    public void setMvMode(boolean mvMode) {
        this.mvMode = mvMode;
    }

    /**
     * Runs only after a successful page info reply. It builds the tabs first, then fills each
     * header field, skipping any field whose value is null or empty so earlier text stays.
     */
    private void showUserInfo() {
        if (userPageInfo != null) {
            setupTabs();
            //头像
            if (userPageInfo.getPic() != null && !"".equals(userPageInfo.getPic())) {
                // The shared options field is swapped for a default-avatar placeholder just for
                // this load. It is then replaced with a new set, so the 60x60 resize settings made
                // in createContentView are not kept afterwards.
                options = DisplayOptions.create(cn.zenrevik.juxing.R.drawable.menu_user_default_icon);
                if (imageLoader == null)
                    imageLoader = new ImageLoader(getActivity());
                imageLoader.display(userPageInfo.getPic(), avatarView, options);
                options = DisplayOptions.create(cn.zenrevik.juxing.R.drawable.show_lib_default);
            }

            //显示方式，状态为 2 或 3 时暂不做处理
            String displayType = userPageInfo.getStatus();
            if (displayType != null) {
                if ("2".equals(displayType)) {
                } else if ("3".equals(displayType)) {
                }
            }

            //关注状态
            String hasfav = userPageInfo.getHasfavs();
            // "2" shows the followed drawable, and any other non-null value shows the follow
            // drawable; null leaves the button as it was.
            if (hasfav != null) {
                if ("2".equals(hasfav)) {
                    followButton.setBackgroundResource(cn.zenrevik.juxing.R.drawable.kwjx_anchor_yiguanzhu);
                } else {
                    followButton.setBackgroundResource(cn.zenrevik.juxing.R.drawable.kwjx_anchor_jiaguanzhu);
                }
            }

            //昵称
            String name = userPageInfo.getNickname();
            // Falls back to the plain name when the nickname is empty.
            if (TextUtils.isEmpty(name)) {
                name = userPageInfo.getName();
            }
            nicknameView.setText(name);

            //userid
            String srcid = userPageInfo.getId();
            // Shown as "UID:" plus the id, for example "UID:1234".
            if (!TextUtils.isEmpty(srcid)) {
                uidView.setText("UID:" + srcid);
            }

            //关注数量
            String fav = userPageInfo.getFav();
            if (!TextUtils.isEmpty(fav)) {
                followCountView.setText(fav);
            }

            //粉丝数量
            String fans = userPageInfo.getFans();
            if (!TextUtils.isEmpty(fans)) {
                fansCountView.setText(fans);
            }

            // Level strings that fail to parse stay 0. The drawable name is a prefix plus the
            // level: singer level "12" looks up "g12", and rich level "5" looks up "f5". An id of
            // 0 or less means no matching drawable, and the badge is left unchanged.
            int singerLevel = 0, richLevel = 0;

            // Each value is parsed on its own, so a bad singer level does not hide a valid rich
            // level.
            try {
                singerLevel = Integer.parseInt(userPageInfo.getSingerlvl());
            } catch (Throwable e) {
            }
            try {
                richLevel = Integer.parseInt(userPageInfo.getRichlvl());
            } catch (Throwable e) {
            }

            //主播等级
            int resId = EmojiManager.getResourceId("g" + singerLevel, getActivity(), ResourceIds.LevelDrawableRes.class);
            if (resId > 0) {
                Drawable drawable = getActivity().getResources().getDrawable(resId);
                if (drawable != null) {
                    starView.setImageDrawable(drawable);
                }
            }
            //财富等级
            resId = EmojiManager.getResourceId("f" + richLevel, getActivity(), ResourceIds.LevelDrawableRes.class);
            if (resId > 0) {
                Drawable drawable = getActivity().getResources().getDrawable(resId);
                if (drawable != null) {
                    fansLevelView.setImageDrawable(drawable);
                }
            }

        }
    }

    /**
     * Detaches both observers so their results no longer reach this page, then sends
     * onStateChanged(true) to the OBSERVER_GLGIFT listeners.
     */
    @Override
    public void onDestroy() {
        ObserverManager.detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverManager.detach(ObserverType.OBSERVER_ROOM, roomObserver);
        super.onDestroy();
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT, new ObserverManager.ObserverCallback<GlGiftObserver>() {
            @Override
            public void call() {
                ob.onStateChanged(true);
            }
        });
    }

    /**
     * Only the back button and follow button are handled; other registered views, such as the
     * nickname header, fall through with no action.
     */
    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {

            //返回按钮
            case cn.zenrevik.juxing.R.id.btn_rigth_menu:
                // Closes this page according to the host activity. Under MainActivity the current
                // fragment is closed; under MVActivity, mvMode picks which controller closes it;
                // under any other activity nothing happens.
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    FragmentControl.getInstance().closeCurrentFragment();
                } else if (activity instanceof MVActivity) {
                    if (mvMode)
                        FragmentControl2.getInstance().closeTopFragment();
                    else
                        FragmentControl.getInstance().closeFragmentMv(0);
                }
                break;

            case cn.zenrevik.juxing.R.id.guanzhu_btn://关注按钮
                // Not logged in shows a login prompt and stops here. The button is already hidden
                // on the user's own page, but this also guards that case with a toast.
                if (checkLogin()) {
                    if (targetUserId != null) {
                        if (targetUserId.equals(LoginManager.getUserInfoMgr().getCurrentUserId())) {
                            ToastUtils.show("不可以关注自己哦！");
                        } else {
                            if (null != userPageInfo) {
                                // Only a status of exactly "1" sends follow; "2", null or anything
                                // else sends unfollow. The button image is not changed here but in
                                // roomObserver once the result arrives.
                                if (null != userPageInfo.getHasfavs() && "1".equals(userPageInfo.getHasfavs())) {//未关注时，点击关注
                                    LoginManager.getRoomMgr().follow(userPageInfo.getId());//关注
                                } else {
                                    LoginManager.getRoomMgr().unfollow(userPageInfo.getId());//取消关注
                                }
                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * Creates the dialog once and reuses it. If construction throws, the field stays null and
     * nothing is shown.
     */
    protected final void showProgressDialog(String msg) {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }

        if (progressDialog != null) {
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Uses cancel, which also fires any cancel listener on the dialog.
     */
    protected final void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.cancel();
    }

    /**
     * Resets to a base where the tip view shows the network-unavailable image, text and button,
     * and the loading area and tip text are visible. Each case then hides what it doesn't need:
     * loading shows only the loading area, network error only the tip view, loaded hides all
     * three, and error shows only the tip text.
     */
    void showState(int state) {
        tipView.show();
        tipView.setTipImage(cn.zenrevik.juxing.R.drawable.net_unavailable);
        tipView.setTopTextTip(cn.zenrevik.juxing.R.string.net_unavailable);
        tipView.setTopButtonText(cn.zenrevik.juxing.R.string.set_net_connection);

        loadingContent.setVisibility(View.VISIBLE);
        tipTextView.setVisibility(View.VISIBLE);

        switch (state) {
            case STATE_LOADING:
                tipView.hide();
                tipTextView.setVisibility(View.GONE);
                break;
            case STATE_NET_ERROR:
                loadingContent.setVisibility(View.GONE);
                tipTextView.setVisibility(View.GONE);
                break;
            case STATE_LOADED:
                tipView.hide();
                loadingContent.setVisibility(View.GONE);
                tipTextView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                tipView.hide();
                loadingContent.setVisibility(View.GONE);
                tipTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Retry button of the tip view. With no network it only shows a toast; otherwise it
     * re-requests page info alone, without the count and extra requests that refreshAnchorInfo
     * makes.
     */
    @Override
    public void onPrimaryClick(View arg0) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show(getActivity().getResources().getString(cn.zenrevik.juxing.R.string.network_no_available));
        } else if (targetUserId != null) {
            LoginManager.getUserInfoMgr().requestUserPageInfo(targetUserId);
        }

    }

    @Override
    public void onSecondaryClick(View arg0) {
    }

    /**
     * Consumes the back key and closes this page through FragmentControl2 in mvMode, otherwise
     * through FragmentControl.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mvMode)
                FragmentControl2.getInstance().closeTopFragment();
            else
                FragmentControl.getInstance().closeCurrentFragment();
            return true;
        } else {
            return super.handleKeyEvent(keyCode, event);
        }
    }

    /**
     * Returns true when logged in. Otherwise it shows the MV panel in mvMode or the main login
     * hint, and returns false.
     */
    private boolean checkLogin() {
        if (!LoginManager.getUserInfoMgr().isLogin()) {
            if (mvMode)
                PageNavigator.showMvPanel();
            else
                LiveDialogs.showMainRootHint();
            return false;
        }
        return true;
    }

    ProgressDialog progressDialog = null;

    ArrayList<DefendInfo> defendInfos = null;

    //关注、取消关注结果回调，更新关注按钮
    LiveRoomAdapter roomObserver = new LiveRoomAdapter() {

        // Result of a follow or unfollow request, mapped to the hasfavs value ("2" followed, "1"
        // not followed) and the matching button image.
        @Override
        public void onRoomEvent(LiveConstants.LoadResult result, String msg, int code, String text) {

            if (result == LiveConstants.LoadResult.SUCCESS) {

                // Success with null text and code 1 counts as a follow; any other success counts
                // as an unfollow. A follow also logs a statistics event and prepares the singer
                // page when SingerHelper allows it.
                if (text == null && code == 1) {

                    if (userPageInfo != null) {
                        StatisticsUtils.logEvent("homepagestar_follow_success");//关注成功统计
                        userPageInfo.setHasfavs("2");
                        followButton.setBackgroundResource(cn.zenrevik.juxing.R.drawable.kwjx_anchor_yiguanzhu);
                        if(SingerHelper.canOpenSingerPage(getActivity())){
                            SingerHelper.prepareSingerPage(getActivity());
                        }
                    }
                } else {

                    //用于取消收听
                    if (userPageInfo != null) {
                        // Keeping userPageInfo in step means the next follow-button click sends
                        // the opposite request.
                        userPageInfo.setHasfavs("1");
                        followButton.setBackgroundResource(cn.zenrevik.juxing.R.drawable.kwjx_anchor_jiaguanzhu);
                    }
                }

            } else {
                // Some failures are still treated as a state change: code 1 with text "34" is
                // handled like a successful follow, and code 2 with text "35" like an unfollow.
                // Any other failure leaves the button unchanged.
                if (code == 1 && "34".equals(text)) {
                    if (userPageInfo != null) {
                        StatisticsUtils.logEvent("homepagestar_follow_success");//关注成功统计
                        userPageInfo.setHasfavs("2");
                        followButton.setBackgroundResource(cn.zenrevik.juxing.R.drawable.kwjx_anchor_yiguanzhu);
                        if(SingerHelper.canOpenSingerPage(getActivity())){
                            SingerHelper.prepareSingerPage(getActivity());
                        }
                    }
                } else if (code == 2 && "35".equals(text)) {
                    if (userPageInfo != null) {
                        userPageInfo.setHasfavs("1");
                        followButton.setBackgroundResource(cn.zenrevik.juxing.R.drawable.kwjx_anchor_jiaguanzhu);
                    }
                }
            }
        }
    };

    //用户主页信息回调
    EmptyUserListener userInfoObserver = new EmptyUserListener() {
        // Switches to the loaded state first, so on failure the error states below override it. On
        // success it stores the info and renders it. On failure the message goes into the tip text
        // if the network is up, otherwise the network error panel is shown.
        @Override
        public void onUserPage(boolean isSuccess, UserPageInfo info, String msg) {
            showState(STATE_LOADED);
            if (isSuccess) {
                userPageInfo = info;
                showUserInfo();
            } else {
                if (NetworkStateUtil.isAvailable()) {
                    tipTextView.setText(msg);
                    showState(STATE_ERROR);
                } else {
                    showState(STATE_NET_ERROR);
                }
            }
        }

        // Failures are ignored and the counters keep their old text. A null result with success
        // sets both counters to "0".
        @Override
        public void onUserCount(boolean isSuccess, UserInfoCntInfo result, String msg) {
            if (isSuccess) {
                if (result != null) {
                    // Each count that is not numeric counts as 0. The works total is mv count plus
                    // show count: "3" and "5" show "8", while "3" and "abc" show "3".
                    int mvCnt = 0;
                    String mvCntStr = result.getMvcnt();
                    if (StringUtils.isNumeric(mvCntStr)) {
                        mvCnt = Integer.parseInt(mvCntStr);
                    }
                    int showCnt = 0;
                    String showCntStr = result.getShowCnt();
                    if (StringUtils.isNumeric(showCntStr)) {
                        showCnt = Integer.parseInt(showCntStr);
                    }
                    int cnt = mvCnt + showCnt;
                    worksCountView.setText(String.valueOf(cnt));
                    //相册
                    String photocnt = result.getPhotocnt() ;
                    // A non-numeric photo count leaves the previous text in place.
                    if(StringUtils.isNumeric(photocnt)){
                        photoCountView.setText(result.getPhotocnt());
                    }
                } else {
                    worksCountView.setText("0");
                    photoCountView.setText("0");
                }
            }
        }
    };

    // tab 点击事件
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Each tab view's tag holds its pager index, set in setupTabs. The view at that index is
        // marked selected and the rest cleared, then a statistics event is logged for the works
        // tab and, on other users' pages, the album tab. It reads userPageInfo, so it relies on
        // setupTabs having run with page info loaded.
        @Override
        public void onClick(View v) {
            // The anchor and own-page layouts have three tabs, so the loop covers child count
            // minus one positions. In the anchor layout indexes 0, 1 and 2 map to children 0, 1
            // and 3; in the own-page layout they map to children 0, 2 and 3.
            if ("2".equals(userPageInfo.getStatus())||StringUtils.isEqual(targetUserId,LoginManager.getUserInfoMgr().getCurrentUserId())) {
                Integer index = (Integer) v.getTag();
                int tabCount = tabContainer.getChildCount() - 1;
                viewPager.setCurrentItem(index, true);
                for (int i = 0; i < tabCount; i++) {
                    boolean selected = (i == index);
                    if (i == 0) {
                        tabContainer.getChildAt(i).setSelected(selected);
                    } else if (i == 1 && "2".equals(userPageInfo.getStatus())) {
                        tabContainer.getChildAt(i).setSelected(selected);
                    } else {
                        tabContainer.getChildAt(i + 1).setSelected(selected);
                    }
                }
                viewPager.setCurrentItem(index, true);
                if (index == 0) {
                    //点击作品
                    StatisticsUtils.logEvent("homepagestar_works_click");
                } else if (index == 1 && !StringUtils.isEqual(targetUserId, LoginManager.getUserInfoMgr().getCurrentUserId())) {
                    //点击相册
                    StatisticsUtils.logEvent("homepagestar_album_click");
                }
            } else {
                Integer index = (Integer) v.getTag();
                // Other users' pages have two tabs, so the loop covers child count minus two
                // positions. Index 0 maps to child 0 and index 1 to child 3.
                int tabCount = tabContainer.getChildCount() - 2;
                viewPager.setCurrentItem(index, true);
                for (int i = 0; i < tabCount; i++) {
                    boolean selected = (i == index);
                    if (i == 0) {
                        tabContainer.getChildAt(i).setSelected(selected);
                    } else {
                        tabContainer.getChildAt(i + 2).setSelected(selected);
                    }
                }
                viewPager.setCurrentItem(index, true);
                if (index == 0) {
                    //点击作品
                    StatisticsUtils.logEvent("homepagestar_works_click");
                }
            }
        }
    };

    // for tab switching
    public void setupTabs() {
        // Builds the tabs only on the first call, or when the pager's offscreen limit is 0.
        // Because every branch sets that limit to 2 or 3, later page info replies keep the first
        // tab layout.
        if (tabContainer == null ||(viewPager != null && viewPager.getOffscreenPageLimit() == 0)) {
            // Three layouts are chosen here and again below, and must stay in step. Status "2"
            // gets works, photos and fans; the user's own page gets works, follows and fans; any
            // other page gets works and fans.
            tabContainer = (LinearLayout) rootView.findViewById(cn.zenrevik.juxing.R.id.lay_mycheck_tab);
            tabContainer.setVisibility(View.VISIBLE);//设置tab可见
            tabWorksLayout = rootView.findViewById(cn.zenrevik.juxing.R.id.tab_works_record_layout);
            tabPhotosLayout = rootView.findViewById(cn.zenrevik.juxing.R.id.tab_photos_record_layout);
            tabFollowLayout = rootView.findViewById(cn.zenrevik.juxing.R.id.tab_follow_record_layout);
            tabFavsLayout = rootView.findViewById(cn.zenrevik.juxing.R.id.tab_favs_record_layout);
            if ("2".equals(userPageInfo.getStatus())){
                tabWorksLayout.setVisibility(View.VISIBLE);
                tabPhotosLayout.setVisibility(View.VISIBLE);
                tabFollowLayout.setVisibility(View.GONE);
                tabFavsLayout.setVisibility(View.VISIBLE);                
                isAnchor = true;
            } else if (StringUtils.isEqual(targetUserId,LoginManager.getUserInfoMgr().getCurrentUserId())){
                tabWorksLayout.setVisibility(View.VISIBLE);
                tabPhotosLayout.setVisibility(View.GONE);
                tabFollowLayout.setVisibility(View.VISIBLE);
                tabFavsLayout.setVisibility(View.VISIBLE);
                isAnchor = false;
            }else {
                tabWorksLayout.setVisibility(View.VISIBLE);
                tabPhotosLayout.setVisibility(View.GONE);
                tabFollowLayout.setVisibility(View.GONE);
                tabFavsLayout.setVisibility(View.VISIBLE);
                isAnchor = false;
            }
            if (viewPager!=null) {
                viewPager.setVisibility(View.VISIBLE);
            }
            // One shared listener serves all four tab views and tells them apart by the tag set
            // below.
            tabWorksLayout.setOnClickListener(tabClickListener);
            tabPhotosLayout.setOnClickListener(tabClickListener);
            tabFollowLayout.setOnClickListener(tabClickListener);
            tabFavsLayout.setOnClickListener(tabClickListener); 

            //2.创建adapter 
            pagerAdapter = new TabPagerAdapter(getActivity(), viewPager);
            //3.添加fragment
            if ("2".equals(userPageInfo.getStatus())) {
                // Tags are pager indexes and must match the order of the addTab calls that follow,
                // since tabClickListener passes the tag straight to setCurrentItem.
                StatisticsUtils.logEvent("homepagestar_works_click");
                rootView.findViewById(cn.zenrevik.juxing.R.id.tab_works_record_layout).setSelected(true);
                viewPager.setOffscreenPageLimit(3);
                tabWorksLayout.setTag(0);
                tabPhotosLayout.setTag(1);
                tabFavsLayout.setTag(2);
                pagerAdapter.addTab("works_record", "作品", PageMVWorksFragment.class, null);
                pagerAdapter.addTab("photo_record", "相册", PagePhotoFragment.class, null);
                pagerAdapter.addTab("fans_record", "粉丝", PageFansFragment.class, null);
            } else if (StringUtils.isEqual(targetUserId,LoginManager.getUserInfoMgr().getCurrentUserId())) {
                StatisticsUtils.logEvent("homepageuser_works_click");
                rootView.findViewById(cn.zenrevik.juxing.R.id.tab_works_record_layout).setSelected(true);
                viewPager.setOffscreenPageLimit(3);
                tabWorksLayout.setTag(0);
                tabFollowLayout.setTag(1);
                tabFavsLayout.setTag(2);
                pagerAdapter.addTab("works_record", "作品", PageMVWorksFragment.class, null);
                pagerAdapter.addTab("follow_record", "关注", PageFollowsFragment.class, null);
                pagerAdapter.addTab("fans_record", "粉丝", PageFansFragment.class, null);
            } else {
                StatisticsUtils.logEvent("homepageuser_works_click");
                rootView.findViewById(cn.zenrevik.juxing.R.id.tab_works_record_layout).setSelected(true);
                viewPager.setOffscreenPageLimit(2);
                tabWorksLayout.setTag(0);
                tabFavsLayout.setTag(1);
                pagerAdapter.addTab("works_record", "作品", PageMVWorksFragment.class, null);
                pagerAdapter.addTab("fans_record", "粉丝", PageFansFragment.class, null);
            }
            //4.设置适配器
            viewPager.setAdapter(pagerAdapter);
            //5.设置fragment数据并初始化
            if ("2".equals(userPageInfo.getStatus())) {
                // getItem creates each child on first use and caches it in the adapter, so the
                // instances configured here with the user id are the same ones the pager later
                // shows. Only the status "2" layout honours currentTab; the others always open at
                // tab 0.
                viewPager.setCurrentItem(currentTab, false);
                worksFragment = (PageMVWorksFragment) pagerAdapter.getItem(0);
                worksFragment.setUserId(targetUserId);
                photoFragment = (PagePhotoFragment) pagerAdapter.getItem(1);
                photoFragment.setUserId(targetUserId);
                fansFragment = (PageFansFragment) pagerAdapter.getItem(2);
                fansFragment.setUserId(targetUserId);
                fansFragment.setSelf(mvMode);
            } else if (StringUtils.isEqual(targetUserId,LoginManager.getUserInfoMgr().getCurrentUserId())){
                viewPager.setCurrentItem(0, false);
                worksFragment = (PageMVWorksFragment) pagerAdapter.getItem(0);
                worksFragment.setUserId(targetUserId);
                followsFragment = (PageFollowsFragment) pagerAdapter.getItem(1);
                followsFragment.setUserId(targetUserId);
                fansFragment = (PageFansFragment) pagerAdapter.getItem(2);
                fansFragment.setUserId(targetUserId);
                fansFragment.setSelf(mvMode);
            }else {
                viewPager.setCurrentItem(0, false);
                worksFragment = (PageMVWorksFragment) pagerAdapter.getItem(0);
                worksFragment.setUserId(targetUserId);
                fansFragment = (PageFansFragment) pagerAdapter.getItem(1);
                fansFragment.setUserId(targetUserId);
                fansFragment.setSelf(mvMode);
            }
        }
    }

    /**
     * Pager adapter that builds each tab fragment lazily and caches it. It also listens to page
     * changes to keep the tab highlight in sync and to pause the old page and resume the new one.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private final Context context;
        private final ArrayList<TabInfo> tabs = new ArrayList<>();
        private final ViewPager viewPager;


        public TabPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
            // Uses this fragment's child fragment manager, so the tab fragments live and die with
            // this page. The constructor installs itself as the pager's adapter and page-change
            // listener, replacing any earlier ones.
            super(getChildFragmentManager());
            context = activity;
            this.viewPager = viewPager;
            this.viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(this);
        }

        public void addTab(String tag, String title, Class<?> clss, Bundle args) {
            TabInfo tab = new TabInfo(tag, title, clss, args);
            tabs.add(tab);
            // Notifies the pager after each added tab, because the adapter is already attached
            // when tabs are added.
            notifyDataSetChanged();
        }

        /**
         * Holds a tab's class, arguments and title, plus the fragment once getItem has created it;
         * fragment stays null until then.
         */
        class TabInfo {
            private final Class<?> clss;
            private final Bundle args;

            public Fragment fragment;
            public String title;

            TabInfo(String tag, String title, Class<?> c, Bundle b) {
                clss = c;
                args = b;
                this.title = title;
                fragment = null;
            }
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any non-negative position within range, and an empty list returns
            // null instead of failing.
            return tabs.size() == 0 ? null : tabs.get(position % tabs.size()).title;
        }

        /**
         * Returns the cached fragment without creating it, or null when the position is out of
         * range or the tab has not been built yet.
         */
        public Fragment getFragment(int position) {
            if (position < tabs.size() && position >= 0) {
                TabInfo info = tabs.get(position);
                return info != null ? info.fragment : null;
            } else {
                return null;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment on the first call and returns the same instance afterwards. A
            // position past the end returns null, and photo tabs get mvMode as their live mode on
            // every call.
            if (position >= tabs.size()) return null;
            TabInfo info = tabs.get(position);
            if (info.fragment == null) {
                info.fragment = Fragment.instantiate(context, info.clss.getName(), info.args);
            }
            if (info.fragment != null && info.fragment instanceof PagePhotoFragment) {
                ((PagePhotoFragment) info.fragment).setLiveMode(mvMode);
            }
            return info.fragment;
        }

        /**
         * Calls onResume directly on each cached fragment that is currently added; tabs never
         * built or not attached are skipped.
         */
        public void resumeFragments() {
            for (TabInfo tab : tabs) {
                if (tab != null && tab.fragment != null && tab.fragment.isAdded()) {
                    tab.fragment.onResume();
                }
            }
        }

        /**
         * The pause counterpart of resumeFragments, with the same skip rules.
         */
        public void pauseFragments() {
            for (TabInfo tab : tabs) {
                if (tab != null && tab.fragment != null && tab.fragment.isAdded()) {
                    tab.fragment.onPause();
                }
            }
        }

        /**
         * Last selected page; -1 until the first selection, so that first selection does not
         * trigger the pause and resume swap below.
         */
        int currentPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Keeps the tab highlight in sync after a swipe, using the same index-to-child mapping
            // as tabClickListener. With three tabs the selected pager index maps to children 0, 1,
            // 3 (anchor) or 0, 2, 3 (own page), and with two tabs to children 0 and 3.
            if ("2".equals(userPageInfo.getStatus()) || StringUtils.isEqual(targetUserId, LoginManager.getUserInfoMgr().getCurrentUserId())) {
                int tabCount = tabContainer.getChildCount() - 1;
                for (int i = 0; i < tabCount; i++) {
                    boolean selected = (i == position);
                    if (i == 0) {
                        tabContainer.getChildAt(i).setSelected(selected);
                    } else if (i == 1 && "2".equals(userPageInfo.getStatus())) {
                        tabContainer.getChildAt(i).setSelected(selected);
                    } else {
                        tabContainer.getChildAt(i + 1).setSelected(selected);
                    }
                }
            } else {
                int tabCount = tabContainer.getChildCount() - 2;
                for (int i = 0; i < tabCount; i++) {
                    boolean selected = (i == position);
                    if (i == 0) {
                        tabContainer.getChildAt(i).setSelected(selected);
                    } else {
                        tabContainer.getChildAt(i + 2).setSelected(selected);
                    }
                }
            }
            // On a real page change, pauses the previously selected fragment and resumes the new
            // one, for example going from 0 to 2 pauses tab 0 and resumes tab 2.
            if (currentPosition >= 0 && currentPosition != position) {
                getItem(currentPosition).onPause();
                getItem(position).onResume();
            }
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Defers fully to FragmentPagerAdapter, which detaches the page fragment; the instance
         * stays cached in its TabInfo for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }
}
