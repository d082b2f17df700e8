/*
 * Lets the user buy a guard ("defend") of the current room's singer. It shows the singer's name
 * and avatar and the user's coin balance, and offers two guard tiers and eight duration buttons;
 * the purchase is sent through the room manager. Picking a tier updates the shared guardId and
 * defendType fields. Picking a duration sets durationCode, checks the balance parsed back out of
 * cashText, and opens a confirmation dialog whose OK button calls requestDefend. The answer
 * arrives on roomListener, which is registered when the content view is built and removed in
 * onDestroy; setLoadState swaps the loading and error overlays around the request.
 */
package cn.zenrevik.ui.user.myinfo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.core.observers.GiftListObserver;
import cn.zenrevik.event.listener.LiveRoomAdapter;
import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live3.LiveConstants.LoadResult;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DredgeDefendFragment extends BaseFragment {

    private View rootView = null;
    private TextView cashText = null;
    private TextView nameText = null;
    private ImageView exaltedDefendIv, motoringDefendIv, pressentDefendIv,
            exaltedDefendAgIv, motoringDefendAgIv;
    private LinearLayout shuixingLayout, yinxingLayout;
    /**
     * Tier label shown in the confirm dialog. It starts as the first tier to match the initial
     * guardId "6701" and the pressed water-button drawable that initViews sets.
     */
    private String defendType = "水星";
    private View errorContent = null;
    private View loadContent = null;
    private ProgressBar loadingBar;
    /**
     * guardId and durationCode are the tier and duration sent by requestDefend. durationCode stays
     * null until a duration button is pressed, and fillDefendInfo then adds no days. singerId is
     * filled once in onViewCreated from the room's singer.
     */
    private String guardId = "6701", durationCode = null, singerId = null;
    private com.facebook.drawee.view.SimpleDraweeView userIcon;
    /**
     * Created lazily on the first successful response and only ever appended to, so repeated
     * purchases accumulate entries.
     */
    private ArrayList<DefendInfo> defendList = null;

    public static DredgeDefendFragment newInstance() {
        return new DredgeDefendFragment();
    }

    private UserInfo userInfo;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes what createContentView set up: roomListener is unregistered so room callbacks
        // stop reaching this fragment's views, and the gift-list observers are switched back to
        // active.
        ObserverManager.remove(ObserverType.OBSERVER_ROOM, roomListener);
        // Tell the gift-list observers that this page is closed
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT,
                new ObserverManager.ObserverCallback<GiftListObserver>() {

                    @Override
                    public void call() {

                        ob.setActive(true);
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        RoomInfo info = ModuleManager.getRoomMgr().getRoomInfo();
        if (info != null) {
            userInfo = info.getSingerInfo();
        }
        if (userInfo != null) {
            if (userInfo.getNickname() != null) {
                nameText.setText("守护对象：" + userInfo.getNickname());
            }
            if (userInfo.getId() != null) {
                singerId = userInfo.getId();
            }
        }
        // The balance text written here is later parsed back by digitsOnly for the affordability
        // checks, so its only digits must be the coin count.
        if (ModuleManager.getLoginMgr().getLoginInfo().getCoin() != null) {
            cashText.setText("账户余额："
                    + ModuleManager.getLoginMgr().getLoginInfo().getCoin()
                    + "星币");
        }

        String pic = null;
        if (info != null && info.getSingerInfo() != null) {
            pic = info.getSingerInfo().getPic();
        }
        if (StringUtils.isNotEmpty(pic)) {
            ImageLoader.load(userIcon, pic);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The content view is built without a container and handed to the base class for display.
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object container,
                                     List items) {
        // Inflates the layout, then wires views and listeners, then registers roomListener and
        // switches the gift-list observers to inactive; onDestroy reverses both of the last two
        // steps.
        rootView = inflater.inflate(R.layout.dredge_defend_fragment, null,
                false);
        initTitleBar();
        initViews();

        ObserverManager.add(ObserverType.OBSERVER_ROOM, roomListener);
        // Tell the gift-list observers that this page is open
        ObserverManager.notifyObservers(ObserverType.OBSERVER_GLGIFT,
                new ObserverManager.ObserverCallback<GiftListObserver>() {

                    @Override
                    public void call() {

                        ob.setActive(false);
                    }
                });
        return rootView;
    }

    /**
     * The title bar's back arrow closes the fragment the same way the hardware back key does in
     * handleKeyEvent.
     */
    private void initTitleBar() {
        ((KwTitleBar) rootView.findViewById(R.id.dredge_defend_header))
                .setMainTitle("开通守护").setBackListener(new KwTitleBar.BackClickListener() {

            @Override
            public void onBackClick() {
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
    }

    /**
     * Binds the eight duration buttons, the two tier buttons and the five tier icons to the single
     * clickListener.
     */
    public void initViews() {
        shuixingLayout = (LinearLayout) rootView.findViewById(R.id.lay_shuixing);
        yinxingLayout = (LinearLayout) rootView.findViewById(R.id.lay_yinxing);
        nameText = (TextView) rootView.findViewById(R.id.tv_name_defend);
        cashText = (TextView) rootView.findViewById(R.id.tv_cash_defend);
        rootView.findViewById(R.id.iv_water_defend).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.iv_ag_defend).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.defend_30days_open).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.defend_90days_open).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.defend_180days_open).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.defend_360days_open).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.defend_30days_open_10).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.defend_90days_open_30).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.defend_180days_open_60).setOnClickListener(
                clickListener);
        rootView.findViewById(R.id.defend_360days_open_120).setOnClickListener(
                clickListener);
        exaltedDefendIv = (ImageView) rootView.findViewById(R.id.iv_exalted_defend);
        motoringDefendIv = (ImageView) rootView.findViewById(R.id.iv_motoring_defend);
        pressentDefendIv = (ImageView) rootView.findViewById(R.id.iv_pressent_defend);
        exaltedDefendAgIv = (ImageView) rootView.findViewById(R.id.iv_exalted_defend_ag);
        motoringDefendAgIv = (ImageView) rootView.findViewById(R.id.iv_motoring_defend_ag);

        // Starts with the first tier drawn as selected, matching the defaults of guardId and
        // defendType.
        rootView.findViewById(R.id.iv_ag_defend).setBackgroundResource(R.drawable.show_iv_ag_defend_normal);
        rootView.findViewById(R.id.iv_water_defend).setBackgroundResource(R.drawable.show_iv_water_defend_pre);
        userIcon = (com.facebook.drawee.view.SimpleDraweeView) rootView.findViewById(R.id.userinfo_user_icon);
        loadContent = rootView.findViewById(R.id.load_content);
        // loadingBar is only looked up and given its indeterminate drawable when the layout
        // contains a load_content view.
        if (loadContent != null) {
            loadingBar = (ProgressBar) rootView.findViewById(R.id.player_loading);
            loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
            loadingBar.setIndeterminate(true);
        }
        errorContent = (View) rootView.findViewById(R.id
                .online_error_content);

        exaltedDefendIv.setOnClickListener(clickListener);
        motoringDefendIv.setOnClickListener(clickListener);
        pressentDefendIv.setOnClickListener(clickListener);
        exaltedDefendAgIv.setOnClickListener(clickListener);
        motoringDefendAgIv.setOnClickListener(clickListener);
    }

    /**
     * One listener dispatches on the view id. The two tier buttons swap the selected drawables,
     * guardId, defendType, and which layouts and icons are visible. Each duration button follows
     * the same steps: bail out with a toast when offline, set durationCode, compare the balance
     * with the price, then show either the top-up alert or the confirm dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_water_defend:
                    rootView.findViewById(R.id.iv_ag_defend).setBackgroundResource(R.drawable.show_iv_ag_defend_normal);
                    rootView.findViewById(R.id.iv_water_defend).setBackgroundResource(R.drawable.show_iv_water_defend_pre);
                    guardId = "6701";
                    defendType = "水星";
                    exaltedDefendIv.setVisibility(View.VISIBLE);
                    motoringDefendIv.setVisibility(View.VISIBLE);
                    exaltedDefendAgIv.setVisibility(View.GONE);
                    motoringDefendAgIv.setVisibility(View.GONE);
                    shuixingLayout.setVisibility(View.VISIBLE);
                    yinxingLayout.setVisibility(View.GONE);
                    break;
                case R.id.iv_ag_defend:
                    rootView.findViewById(R.id.iv_ag_defend).setBackgroundResource(R.drawable.show_iv_ag_defend_pre);
                    rootView.findViewById(R.id.iv_water_defend).setBackgroundResource(R.drawable.show_iv_water_defend_normal);
                    guardId = "6702";
                    defendType = "银星";
                    exaltedDefendIv.setVisibility(View.GONE);
                    motoringDefendIv.setVisibility(View.GONE);
                    exaltedDefendAgIv.setVisibility(View.VISIBLE);
                    motoringDefendAgIv.setVisibility(View.VISIBLE);
                    shuixingLayout.setVisibility(View.GONE);
                    yinxingLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.defend_30days_open:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    durationCode = "1";
                    // The balance comes from the on-screen text. For "账户余额：25000星币", digitsOnly
                    // yields "25000", and 25000 < 30000 opens the top-up alert instead of the
                    // confirm dialog. If the text holds no digits, parseInt gets an empty string
                    // and throws NumberFormatException.
                    if (Integer.parseInt(digitsOnly(cashText.getText().toString())) < 30000) {
                        showAlert("余额不足,请先充值", null, null, null);
                    } else {
                        showConfirmDialog(nameText.getText().toString(), "守护时长：30天", "守护类型：" + defendType, "价格：30000星币");
                    }
                    break;
                case R.id.defend_30days_open_10:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    // Buttons with the same day count share a durationCode. This one differs from
                    // defend_30days_open in the price it checks and shows.
                    durationCode = "1";
                    if (Integer.parseInt(digitsOnly(cashText.getText().toString())) < 100000) {
                        showAlert("余额不足,请先充值", null, null, null);
                    } else {
                        showConfirmDialog(nameText.getText().toString(), "守护时长：30天", "守护类型：" + defendType, "价格：100000星币");
                    }
                    break;
                case R.id.defend_90days_open:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    durationCode = "3";
                    if (Integer.parseInt(digitsOnly(cashText.getText().toString())) < 90000) {
                        showAlert("余额不足,请先充值", null, null, null);
                    } else {
                        showConfirmDialog(nameText.getText().toString(), "守护时长：90天(赠送10天)", "守护类型：" + defendType, "价格：90000星币");
                    }
                    break;
                case R.id.defend_90days_open_30:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    durationCode = "3";
                    if (Integer.parseInt(digitsOnly(cashText.getText().toString())) < 300000) {
                        showAlert("余额不足,请先充值", null, null, null);
                    } else {
                        showConfirmDialog(nameText.getText().toString(), "守护时长：90天", "守护类型：" + defendType, "价格：300000星币");
                    }
                    break;
                case R.id.defend_180days_open:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    durationCode = "6";
                    if (Integer.parseInt(digitsOnly(cashText.getText().toString())) < 180000) {
                        showAlert("余额不足,请先充值", null, null, null);
                    } else {
                        showConfirmDialog(nameText.getText().toString(), "守护时长：180天(赠送30天)", "守护类型：" + defendType, "价格：180000星币");
                    }
                    break;
                case R.id.defend_180days_open_60:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    durationCode = "6";
                    if (Integer.parseInt(digitsOnly(cashText.getText().toString())) < 600000) {
                        showAlert("余额不足,请先充值", null, null, null);
                    } else {
                        showConfirmDialog(nameText.getText().toString(), "守护时长：180天", "守护类型：" + defendType, "价格：900000星币");
                    }
                    break;
                case R.id.defend_360days_open:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    durationCode = "12";
                    if (Integer.parseInt(digitsOnly(cashText.getText().toString())) < 360000) {
                        showAlert("余额不足,请先充值", null, null, null);
                    } else {
                        showConfirmDialog(nameText.getText().toString(), "守护时长：360天(赠送90天)", "守护类型：" + defendType, "价格：360000星币");
                    }
                    break;
                case R.id.defend_360days_open_120:
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ToastUtils.show("没有联网，暂时不能使用哦");
                        return;
                    }
                    durationCode = "12";
                    if (Integer.parseInt(digitsOnly(cashText.getText().toString())) < 1200000) {
                        showAlert("余额不足,请先充值", null, null, null);
                    } else {
                        showConfirmDialog(nameText.getText().toString(), "守护时长：360天", "守护类型：" + defendType, "价格：1200000星币");
                    }
                    break;
                case R.id.lay_header:
                    FragmentControl.getInstance().closeCurrentFragment();
                    break;
            }
        }
    };

    /**
     * Receives the purchase result. setLoadState runs first on every result, so the loading
     * overlay is cleared whether the request succeeded or failed.
     */
    LiveRoomAdapter roomListener = new LiveRoomAdapter() {

        @Override
        public void onRoomDefendsAlt(LoadResult result,
                                     ArrayList<DefendInfo> aInfo) {
            setLoadState(DefendLoadState.SUCCESS);
            if (result == LoadResult.SUCCESS) {
                // The success message uses the nickname of userInfo, which was taken from the
                // room's singer in onViewCreated or in the confirm dialog.
                showTipDialog("恭喜你成为" + userInfo.getNickname() + "的守护对象", null,
                        null, null);

                if (defendList == null) {
                    defendList = new ArrayList<DefendInfo>();
                }

                // On success the first element is read for the new balance, so a successful result
                // is expected to carry at least one entry.
                defendList.addAll(aInfo);
                cashText.setText("账户余额：" + aInfo.get(0).getCoinValue() + "星币");
                // The new balance is also stored on the login info, so the next onViewCreated
                // shows the updated amount.
                if (ModuleManager.getLoginMgr().getLoginInfo() != null) {
                    ModuleManager.getLoginMgr().getLoginInfo().setCoin(aInfo.get(0).getCoinValue());
                }
                fillDefendInfo(aInfo);
            } else {
                ToastUtils.show("开通失败！");
            }
        }
    };

    /**
     * Builds the insufficient-balance dialog. OK opens the pay detail page with argument 1, and
     * cancel just dismisses. Neither back nor an outside touch closes it.
     */
    public void showAlert(String title, String details, String start,
                          String end) {
        CommonDialog builder = new CommonDialog(MainActivity.getInstance(),
                -1);

        // Null parts are concatenated as the text "null" and then stripped. For example,
        // ("余额不足,请先充值", null, null, null) gives the title followed by "\nnull" three times, and
        // the replace leaves just the title.
        String stringMsg = title + "\n" + details + "\n" + start + "\n" + end;
        stringMsg = stringMsg.replace("\nnull", "");
        builder.setMessage(stringMsg);
        builder.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentNavigator.openPayDetail(1);
            }
        });
        builder.setCancelBtn(R.string.alert_cancel, null);
        builder.setCancelable(false);
        builder.setCloseOnTouchOutside(false);
        builder.show();
    }

    /**
     * Builds the purchase confirmation with the name, duration, tier and price lines joined the
     * same way as in showAlert.
     */
    public void showConfirmDialog(String title, String details, String start,
                                  String end) {
        CommonDialog builder = new CommonDialog(MainActivity.getInstance(),
                -1);

        String stringMsg = title + "\n" + details + "\n" + start + "\n" + end;
        stringMsg = stringMsg.replace("\nnull", "");
        builder.setMessage(stringMsg);
        builder.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK shows the loading overlay and sends requestDefend with the login id and sid
                // plus the current guardId and durationCode. Those fields must have been set by
                // the tier and duration buttons before the dialog opened.
                setLoadState(DefendLoadState.LOADING);
                String sid = ModuleManager.getLoginMgr().getLoginInfo()
                        .getSid();
                String loginId = ModuleManager.getLoginMgr().getLoginInfo()
                        .getId();
                if (singerId != null) {
                    ModuleManager.getRoomMgr()
                            .requestDefend(loginId, sid, guardId, durationCode, singerId);
                } else {
                    // When onViewCreated found no singer, the room info is read again. If there is
                    // still no singer id, the request is skipped, but the loading overlay set
                    // above stays shown.
                    RoomInfo info = ModuleManager.getRoomMgr().getRoomInfo();
                    if (info != null) {
                        userInfo = info.getSingerInfo();
                    }
                    if (userInfo == null || userInfo.getId() == null) {
                        return;
                    }

                    ModuleManager.getRoomMgr()
                            .requestDefend(loginId, sid, guardId, durationCode, userInfo.getId());
                }
            }
        });
        builder.setCancelBtn(R.string.alert_cancel, null);
        builder.setCancelable(false);
        builder.setCloseOnTouchOutside(false);
        builder.show();
    }

    /**
     * Plain notice with only an OK button and no action, used for the purchase success message.
     */
    public void showTipDialog(String title, String details, String start,
                              String end) {
        CommonDialog builder = new CommonDialog(MainActivity.getInstance());
        String stringMsg = title + "\n" + details + "\n" + start + "\n" + end;
        stringMsg = stringMsg.replace("\nnull", "");
        builder.setMessage(stringMsg);
        builder.setOkBtn(R.string.alert_confirm, (View.OnClickListener) null);
        builder.setCancelable(false);
        builder.setCloseOnTouchOutside(false);
        builder.show();
    }

    /**
     * Removes every character that isn't 0–9, so "账户余额：120000星币" becomes "120000". Digits in the
     * label part would be kept as well.
     */
    private String digitsOnly(String denseText) {
        final Pattern digitsOnlyPtn = Pattern.compile("[^0-9]");
        return digitsOnlyPtn.matcher(denseText).replaceAll("").trim();
    }

    static enum DefendLoadState {
        LOADING, ERROR, SUCCESS, RequestStatus, NON

    }

    /**
     * Both overlays are made visible first, and the switch then hides what each state doesn't
     * need. LOADING leaves only the loading view, ERROR leaves only the error view, and SUCCESS
     * and NON hide both. RequestStatus has no case and so leaves both visible.
     */
    void setLoadState(DefendLoadState state) {
        errorContent.setVisibility(View.VISIBLE);
        loadContent.setVisibility(View.VISIBLE);
        switch (state) {
            case LOADING:
                errorContent.setVisibility(View.GONE);
                break;
            case ERROR:
                loadContent.setVisibility(View.GONE);
                break;
            case SUCCESS:
                errorContent.setVisibility(View.GONE);
                loadContent.setVisibility(View.GONE);
                break;
            case NON:
                errorContent.setVisibility(View.GONE);
                loadContent.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a DefendInfo for the current user from the first response entry, or from a fresh
     * instance when the list is null or empty. Its fields are only filled when login info exists.
     */
    private void fillDefendInfo(ArrayList<DefendInfo> aInfo) {
        DefendInfo cInfo = null;
        if (aInfo != null && aInfo.size() > 0) {
            cInfo = aInfo.get(0);
        } else {
            cInfo = new DefendInfo();
        }

        LoginInfo lInfo = ModuleManager.getLoginMgr().getLoginInfo();
        if (lInfo != null) {
            cInfo.setId(lInfo.getId());
            cInfo.setRid(lInfo.getRid());
            cInfo.setPic(lInfo.getPic());
            TimeFormatter tF = new TimeFormatter();
            // Start and end are both stored as tF.getTime() / 1000 in string form. They are read
            // before and after addDuration, so their difference is the added span.
            cInfo.setStartTm(String.valueOf(tF.getTime() / 1000));

            // Days per duration code, bonus days included
            if (StringUtils.isNotEmpty(durationCode)) {
                // Each code maps to its base days plus the bonus in its label: "3" gives 90 + 10 =
                // 100, "6" gives 180 + 30 = 210, and "12" gives 360 + 90 = 450, while "1" has no
                // bonus. Any other code, or an empty one, adds nothing, so the end time equals the
                // start time.
                if (durationCode.equals("1")) {
                    tF.addDuration(86400, 30);
                } else if (durationCode.equals("3")) {
                    tF.addDuration(86400, 100);
                } else if (durationCode.equals("6")) {
                    tF.addDuration(86400, 210);
                } else if (durationCode.equals("12")) {
                    tF.addDuration(86400, 450);
                }
            }
            cInfo.setEndTm(String.valueOf(tF.getTime() / 1000));

            cInfo.setNickName(lInfo.getNickName());
            // The tier id is whatever button was last selected, so it matches the guardId sent in
            // the request.
            cInfo.setGuardId(guardId);
            cInfo.setOnLine("1");
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back key closes this fragment through FragmentControl and consumes the event; other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentControl.getInstance().closeCurrentFragment();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        super.isSubFragment = true;
        super.onCreate(savedInstanceState);
    }
}
