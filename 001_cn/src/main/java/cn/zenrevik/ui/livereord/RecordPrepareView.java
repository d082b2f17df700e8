/*
 * Builds the pre-live setup page and gathers what is needed to start: a wish gift, an optional
 * location, a share channel and the screen orientation. The constructor starts a location lookup,
 * restores the last wish from ConfigManager and preselects a share channel from the login type;
 * clicks then edit that state through one shared listener. The start button checks network and
 * user logo before persisting the wish and handing everything to PrepareListener.onStartRecord.
 * The wish popup is built lazily on first use from the gift list and reused afterwards.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.LiveRecordObserver;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.location.LocationCallback;
import cn.zenrevik.mod.location.LocationHelper;
import cn.zenrevik.mod.share.ShareWx;
import cn.zenrevik.ui.chat.gift.Gift;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.popup.OnPopupItemClickListener;
import cn.zenrevik.ui.popup.PopupItem;
import cn.zenrevik.ui.popup.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播准备界面
 *
 */
public class RecordPrepareView {
    /**
     * Ids of the two fixed popup items; item ids are compared ignoring case, so any gift id equal
     * to "none" or "cancel" in any case is handled as these items.
     */
    public static final String NONE_WISH_ID = "none";
    public static final String NONE_WISH_LABEL = "无";
    public static final String CANCEL_WISH_ID = "cancel";
    public static final String CANCEL_WISH_LABEL = "取消";
    /**
     * Prepended to each gift name in the popup, and the stored wishName keeps it, e.g. a gift
     * named X is stored as "求X".
     */
    public static final String WISH_PREFIX = "求";

    private PrepareListener listener = null;
    private Context context;
    private View view;
    private LinearLayout turnScreenLayout;
    private ImageView turnScreenIcon;
    private TextView turnScreenText;
    private ImageView closeButton;
    private TextView wishText;
    private PopupMenu wishPopup;
    private TextView locationText;
    private ImageView weiboButton;
    private ImageView timelineButton;
    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    private Button startButton;

    private LayoutInflater inflater;
    /**
     * Chosen share code, or -1 for none; the codes are 0, 1, 3, 4 and 5, each tied to one button
     * in selectShare.
     */
    private int selectedShare = -1;

    private String wishId = "";
    private String wishName = "";
    /**
     * location is the value sent on start and is empty while hidden; cachedLocation keeps the last
     * district found so showing it again needs no new lookup.
     */
    private String location = "";
    private String cachedLocation = "";
    /**
     * True while a lookup is running; location taps are ignored meanwhile, so showLocation is true
     * whenever a result arrives.
     */
    private boolean locating = false;
    private boolean showLocation = true;
    private LocationHelper locationHelper;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocated(String province, String city, String district) {
            // Only a non-empty district is kept; otherwise the failure text shows and location
            // keeps its earlier value.
            if (TextUtils.isEmpty(district) == false) {
                locationText.setText(district);
                location = district;
                cachedLocation = district;
            } else {
                locationText.setText(R.string.record_location_failed);
            }
            // Cleared on both success and error so the location toggle works again.
            locating = false;
        }

        @Override
        public void onError(String errorMessage) {
            locationText.setText(R.string.record_location_failed);
            locating = false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case R.id.turn_screen_ll:
                    // The label offers the opposite of the requested orientation: leaving
                    // landscape sets the landscape icon and text, leaving portrait sets the
                    // portrait ones.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        turnScreenIcon.setImageResource(R.drawable.pre_landscape_icon);
                        turnScreenText.setText(R.string.landscape_txt);
                    } else {
                        MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        turnScreenIcon.setImageResource(R.drawable.pre_portrait_icon);
                        turnScreenText.setText(R.string.portrait_txt);
                    }
                    // Live-record observers are told after the orientation request is made.
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_LIVERECORD, new ObserverManager.ObserverCallback<LiveRecordObserver>() {
                        @Override
                        public void call() {
                            ob.onScreenOrientationChanged();
                        }
                    });
                    break;
                case R.id.tv_wish:
                    showWishPopup();
                    break;
                case R.id.tv_location:
                    // Toggles between hidden and shown. Hiding clears location but keeps
                    // cachedLocation; showing reuses the cache or, when it is empty, starts a new
                    // lookup and shows the default text until the callback answers.
                    if (!locating) {
                        if (showLocation) {
                            locationText.setText(R.string.record_location_hide);
                            locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.start_location_disable, 0, 0, 0);
                            location = "";
                        } else {
                            if (!TextUtils.isEmpty(cachedLocation)) {
                                locationText.setText(cachedLocation);
                                location = cachedLocation;
                            } else {
                                locationText.setText(R.string.record_location_default);
                                locationHelper.start(locationCallback);
                                locating = true;
                            }
                            locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.start_location, 0, 0, 0);
                        }
                        // Flipped on every accepted tap, including one that only starts a lookup.
                        showLocation = showLocation ? false : true;
                    }
                    break;
                case R.id.btn_weibo:
                    selectShare(5);
                    break;
                case R.id.btn_timeline:

                    // Both the timeline and wechat buttons are gated by
                    // checkTimelineSupport(true); when it returns false nothing is selected.
                    if (ShareWx.getInstance().checkTimelineSupport(true)) {
                        selectShare(1);
                    }
                    break;
                case R.id.btn_wechat:
                    if (ShareWx.getInstance().checkTimelineSupport(true)) {
                        selectShare(0);
                    }
                    break;
                case R.id.btn_qq:
                    selectShare(3);
                    break;
                case R.id.btn_qzone:
                    selectShare(4);
                    break;
                case R.id.btn_start:
                    // Checks run in order, network then user logo, and each failure ends the click
                    // without starting or saving anything.
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.showShort(R.string.network_no_available);
                        break;
                    }

                    if(LoginManager.getUserInfoManager().getCurrentUser().getLogo() == null || LoginManager.getUserInfoManager().getCurrentUser().getLogo().isEmpty()){
                        showNoLogoDialog();
                        break;
                    }


                    if (listener != null) {
                        // The wish is saved before starting so the next prepare page restores it;
                        // after the none choice both are empty, which the constructor reads as no
                        // wish. Nothing is saved or started while no listener is set.
                        ConfigManager.setString("", "wish_id", wishId, false);
                        ConfigManager.setString("", "wish_name", wishName, false);
                        // Title is always empty here.
                        listener.onStartRecord("", wishId,wishName,location, selectedShare);
                    }
                    break;
            }
        }
    };

    public RecordPrepareView(Context context, LayoutInflater inflater, PrepareListener listener) {
        this.context = context;
        if (inflater != null) {
            this.inflater = inflater;
            view = inflater.inflate(R.layout.page_live_record_prepare, null, false);

            // clickListener and locationCallback are field initializers, so both exist before this
            // body runs.
            turnScreenLayout = view.findViewById(R.id.turn_screen_ll);
            turnScreenIcon = view.findViewById(R.id.turn_screen_img);
            turnScreenText = view.findViewById(R.id.turn_screen_txt);
            closeButton = (ImageView) view.findViewById(R.id.btn_close);
            wishText = view.findViewById(R.id.tv_wish);
            locationText = view.findViewById(R.id.tv_location);
            weiboButton = (ImageView) view.findViewById(R.id.btn_weibo);
            timelineButton = (ImageView) view.findViewById(R.id.btn_timeline);
            wechatButton = (ImageView) view.findViewById(R.id.btn_wechat);
            qqButton = view.findViewById(R.id.btn_qq);
            qzoneButton = (ImageView) view.findViewById(R.id.btn_qzone);
            startButton = view.findViewById(R.id.btn_start);

            turnScreenLayout.setOnClickListener(clickListener);
            closeButton.setOnClickListener(clickListener);
            wishText.setOnClickListener(clickListener);
            locationText.setOnClickListener(clickListener);
            weiboButton.setOnClickListener(clickListener);
            timelineButton.setOnClickListener(clickListener);
            wechatButton.setOnClickListener(clickListener);
            qqButton.setOnClickListener(clickListener);
            qzoneButton.setOnClickListener(clickListener);
            startButton.setOnClickListener(clickListener);

            locationHelper = new LocationHelper(context);
            // A lookup starts as soon as the page is built, with locating set so location taps
            // wait for it.
            locationHelper.start(locationCallback);
            locating = true;

            wishId = ConfigManager.getString("", "wish_id", "");
            wishName = ConfigManager.getString("", "wish_name", "");
            // A wish is restored only when both id and name were saved non-empty.
            if (wishId.length() > 0 && wishName.length() > 0) {
                wishText.setText(wishName);
                wishText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.start_gift, 0, 0, 0);
            }

            // init share state
            LoginInfo.TYPE loginType = LoginManager.getUserInfoManager().getCurrentUser().getType();
            // QQ logins preselect code 4 and Sina logins code 5; other login types leave no
            // channel selected.
            if (loginType == LoginInfo.TYPE.THIRD_QQ) {
                selectShare(4);
            } else if (loginType == LoginInfo.TYPE.THIRD_SINA) {
                selectShare(5);
            } else if (ShareWx.getInstance().checkFavSupport(false)) {
            }
        }

        // Assigned even when null and even without an inflater, unlike the null-ignoring setters
        // of the end views.
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    private void showWishPopup() {
        // The popup is built once and reused, so later changes to the gift list do not reach it;
        // if the list is null or empty a toast shows and nothing is cached, so the next tap tries
        // again.
        if (wishPopup == null) {
            List<PopupItem> itemList = new ArrayList<>();

            // 设置选项
            Gift[] giftList = LoginManager.getGiftManager().getGiftList();
            if (giftList == null || giftList.length == 0) {
                ToastUtils.showLong(R.string.record_prepare_get_gift_list_failed);
                return;
            }

            for (int i = 0; i < giftList.length; i++) {
                PopupItem item = new PopupItem();
                item.setId(giftList[i].getId());
                item.setText(WISH_PREFIX + giftList[i].getName());
                itemList.add(item);
            }

            // 设置无选项
            PopupItem noneItem = new PopupItem();
            noneItem.setId(NONE_WISH_ID);
            noneItem.setText(NONE_WISH_LABEL);
            itemList.add(noneItem);

            // 设置取消选项
            PopupItem cancelItem = new PopupItem();
            cancelItem.setId(CANCEL_WISH_ID);
            cancelItem.setText(CANCEL_WISH_LABEL);
            cancelItem.setShowDivider(true);
            itemList.add(cancelItem);

            // Height shows at most 8 rows: 10 gifts plus none and cancel give 12 items but an
            // 8-row popup, while 3 gifts give 5 rows.
            int count = itemList.size();
            count = count > 8 ? 8 : count;	// 8项以上只显示8项
            int popupHeight = (int) (count * context.getResources().getDimension(R.dimen.prepare_popup_item_height));
            wishPopup = new PopupMenu(inflater, ScreenUtils.getScreenWidth(), popupHeight);
            wishPopup.setItems(itemList);
            wishPopup.setListener(new OnPopupItemClickListener() {
                @Override
                public void onItemClick(int position, long id, PopupItem item, View view) {
                    // None clears the wish and restores the add prompt, cancel changes nothing,
                    // and any gift item becomes the wish with its prefixed label as the name.
                    if (item.getId().equalsIgnoreCase(NONE_WISH_ID)) {
                        wishId = "";
                        wishName = "";
                        wishText.setText(R.string.record_add_wish);
                        wishText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.start_add, 0, 0, 0);
                    } else if (item.getId().equalsIgnoreCase(CANCEL_WISH_ID)) {

                    } else {
                        wishId = item.getId();
                        wishName = item.getText();
                        wishText.setText(wishName);
                        wishText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.start_gift, 0, 0, 0);
                    }
                }
            });
        }

        wishPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void selectShare(int which) {
        // Tapping the selected channel again clears it to -1; then each button is marked selected
        // only if its code matches, so at most one is selected. E.g. with 4 chosen, tapping qzone
        // gives -1, then tapping qq gives 3.
        if (selectedShare == which) {
            selectedShare = -1;
        } else {
            selectedShare = which;
        }
        weiboButton.setSelected(selectedShare == 5);
        timelineButton.setSelected(selectedShare == 1);
        wechatButton.setSelected(selectedShare == 0);
        qqButton.setSelected(selectedShare == 3);
        qzoneButton.setSelected(selectedShare == 4);
    }

    // 未设置头像时的提示对话框
    public void showNoLogoDialog() {
        MainActivity activity = MainActivity.getInstance();
        // Built on the MainActivity instance, so that activity must exist when the start button is
        // tapped.
        CommonDialog dialog = new CommonDialog(activity, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage(R.string.user_no_logo_dialog);
        dialog.setOkButton(R.string.mine_create_list_btnok,null);
        dialog.setCancelable(false);
        dialog.show();
    }
}
