/*
 * Builds the page shown before an audio recording starts: a background picker, a topic box limited
 * to five lines, one selectable share target, and close and start buttons. The constructor
 * inflates the layout, wires the listeners, preselects a share target from the login type, and
 * starts a location lookup whose city is stored in shareUrl. The start button passes shareUrl,
 * shareType and the topic to ConnectionRequestCallback only after network, avatar and topic checks
 * pass, and the close button hides the keyboard and calls onClose. Background picks go to the
 * controller and to the audio manager's selectedIndex.
 */
package cn.zenrevik.ui.audiolive.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.location.BaiduLocation;
import cn.zenrevik.mod.location.LocationCallback;
import cn.zenrevik.mod.share.ShareWx;
import cn.zenrevik.ui.audiolive.audiorecord.ConnectionRequestCallback;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.popup.PopupMenu;
import cn.zenrevik.ui.utils.CommonUiUtils;
import cn.zenrevik.ui.view.HintImageEidetView;
import cn.zenrevik.ui.view.listview.CustomHorizontalListView;

/**
 * 话题输入页
 */
public class AudioRecordPrepareView {

	/*----------------话题输入页开始 ------------------*/
	private View rootView;
	/**
	 * The view whose background follows the picked entry of BACKGROUND_RES_IDS; it is sized to the
	 * full screen when there is no navigation bar.
	 */
	private View prepareBgView;

	private HintImageEidetView topicEdit;// 话题输入框
	// 屏幕
	private View shareTxtView;// 使用分享浮层对应的文案
	private ImageView turnScreenImg;
	private TextView turnScreenTxt;


	private ImageView closeButton;// 关闭按钮
	private ImageView weiboButton;
	private ImageView timelineButton;
	private ImageView wechatButton;
	private ImageView qqButton;
	private ImageView qzoneButton;

	// 底部开始录音按钮
	private Button startButton;

	private BaiduLocation shareHelper;

	private LayoutInflater inflater;
	private ConnectionRequestCallback recordController = null;

	private PopupMenu popupMenu;

	/**
	 * -1 means no target; the click handler maps 0 to wechat, 1 to timeline, 3 to qq, 4 to qzone
	 * and 5 to weibo.
	 */
	private int shareType = -1;

	/**
	 * The city from the location callback, passed to onStartRecord; it stays empty until a
	 * non-empty city arrives.
	 */
	private String shareUrl = "";
	private String lastShareUrl = "";
	/**
	 * True from the moment the lookup starts until onLocated or onError runs.
	 */
	private boolean isSharing = false;

	private boolean isReady = true;

	public static final int MAX_LINES = 5;

	/*----------------话题输入页结束 ------------------*/

	public AudioRecordPrepareView(Context context, LayoutInflater inflater,ConnectionRequestCallback controller) {
		// With a null inflater no views are built; only the context and the controller are set.
		this.context = context;
		if(inflater!=null){
			this.inflater = inflater;
			this.rootView = inflater.inflate(R.layout.page_audio_record_prepare, null, false);
			prepareBgView = rootView.findViewById(R.id.rl_aduio_prepare_bg);
			if (!CommonUiUtils.hasNavigationBar()) {
				// The layout params are cast to RelativeLayout's, so the view's parent must be a
				// RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) prepareBgView.getLayoutParams();
				params.width = ScreenUtils.WIDTH;
				params.height = ScreenUtils.HEIGHT;
				prepareBgView.setLayoutParams(params);
			}
			initPageList();
			topicEdit = (HintImageEidetView) rootView.findViewById(R.id.et_audio_topic);
			topicEdit.addTextChangedListener(topicWatcher);

			shareTxtView = rootView.findViewById(R.id.share_txt);
			// Runs after topicEdit and shareTxtView are found, because it does nothing while
			// either is null.
			adjustForDevice();

			turnScreenImg = (ImageView) rootView.findViewById(R.id.turn_screen_img);
			turnScreenTxt = (TextView) rootView.findViewById(R.id.turn_screen_txt);

			closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
			weiboButton = (ImageView) rootView.findViewById(R.id.btn_weibo);
			timelineButton = (ImageView) rootView.findViewById(R.id.btn_timeline);
			wechatButton = (ImageView) rootView.findViewById(R.id.btn_wechat);
			qqButton = (ImageView) rootView.findViewById(R.id.btn_qq);
			qzoneButton = (ImageView) rootView.findViewById(R.id.btn_qzone);

			startButton = (Button) rootView.findViewById(R.id.btn_start);

			closeButton.setOnClickListener(clickListener);
			weiboButton.setOnClickListener(clickListener);
			timelineButton.setOnClickListener(clickListener);
			wechatButton.setOnClickListener(clickListener);
			qqButton.setOnClickListener(clickListener);
			qzoneButton.setOnClickListener(clickListener);

			startButton.setOnClickListener(clickListener);

			shareHelper = new BaiduLocation(context);
			shareHelper.start(shareCallback);

			isSharing = true;
			// A QQ login preselects code 4 (qzone) and a Sina login code 5 (weibo); from the start
			// value of -1 the toggle sets the code rather than clearing it.
			LoginInfo.TYPE type = LoginManager.getUserInfoMgr().getLoginInfo().getType();
			if(type == LoginInfo.TYPE.THIRD_QQ){
				updateShareSelection(4);
			}else if(type == LoginInfo.TYPE.THIRD_SINA){
				updateShareSelection(5);
			}else if(ShareWx.getInstance().checkFavSupport(false)){
			}

		}
		// The controller is stored after the listeners are attached, so it is in place before any
		// click can reach it.
		this.recordController = controller;
		Logger.log("tgs", ScreenUtils.WIDTH + "+width"+ScreenUtils.HEIGHT+"+height"+ScreenUtils.DENSITY +
		 		"+DENSITY"+ScreenUtils.DENSITY_DPI+"+DENSITY_DPI"+Build.MODEL);
	}
	
	
	

	public void adjustForDevice() {
		if (shareTxtView != null && topicEdit != null) {
			// Matches one device model exactly and moves the topic box and share text by dp
			// margins converted with dip2px; a failed layout-params cast is ignored and keeps the
			// layout as it was.
			if (Build.MODEL.equals("vivo X9")) {
				try {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topicEdit.getLayoutParams();
					lp.setMargins(DimenUtils.dip2px(12.0F), DimenUtils.dip2px(70.0F), DimenUtils.dip2px(12.0F), 0);
					topicEdit.setLayoutParams(lp);

					RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) shareTxtView.getLayoutParams();
					lp2.setMargins(0, DimenUtils.dip2px(56.0F), 0, DimenUtils.dip2px(20.0F));
					shareTxtView.setLayoutParams(lp2);
				} catch (Exception e) {

				}
			}
		}
	}



	private CustomHorizontalListView pageListView;
	TopicBgAdapter pageAdapter;

	public void initPageList() {
		pageListView = (CustomHorizontalListView) rootView.findViewById(R.id.hv_page_audio);
		pageAdapter = new TopicBgAdapter(context);
		pageListView.setAdapter(pageAdapter);
		// position indexes BACKGROUND_RES_IDS, which has four entries, so the adapter must offer
		// no more than four items. notifyDataSetChanged redraws the list so the new selection
		// shows.
		pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pageAdapter.setSelectedIndex(position);
				prepareBgView.setBackgroundResource(BACKGROUND_RES_IDS[position]);

				recordController.onBackgroundSelected(position);

				LoginManager.getAudioMgr().selectedIndex = position;

				pageAdapter.notifyDataSetChanged();
			}
		});
	}




	public View getView() {
		return rootView;
	}

	public String getTopicText() {
		// An empty box returns the default topic text; the start button rejects an empty box
		// first, so this default is reached only by other callers.
		return StringUtils.isNotEmpty(topicEdit.getText().toString()) ? topicEdit.getText().toString() : "主播脑洞没有跟进，并发布本期话题哦！";
	}


	private void updateShareSelection(int diff){
		// A toggle with only one target selected: with shareType 3, tapping qq again gives -1 and
		// clears all buttons, while tapping weibo gives 5 and selects only weibo.
		if(shareType == diff){
			shareType = -1;
		}else{
			shareType = diff;
		}
		weiboButton.setSelected(shareType == 5);
		timelineButton.setSelected(shareType == 1);
		wechatButton.setSelected(shareType == 0);
		qqButton.setSelected(shareType == 3);
		qzoneButton.setSelected(shareType == 4);
	}
	

	private LocationCallback shareCallback = new LocationCallback() {
		@Override
		public void onLocated(String url, String file, String city) {
			// An empty city keeps the previous shareUrl; lastShareUrl mirrors each new value.
			if (!TextUtils.isEmpty(city)) {
				shareUrl = city;
				lastShareUrl = shareUrl;
			}
			isSharing = false;
		}

		@Override
		public void onError(String error) {
			isSharing = false;
		}
	};

	// 点击事件响应
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_qq:// 分享qq的button点击事件
				updateShareSelection(3);
				break;
			case R.id.btn_qzone:// 分享qq空间的button点击事件
				updateShareSelection(4);
				break;
			case R.id.btn_weibo:// 分享微博的button点击事件
				updateShareSelection(5);
				break;

			case R.id.btn_timeline:// 分享的微信朋友圈的button点击事件
				// The WeChat and timeline buttons are both gated by the same support check.
				if (ShareWx.getInstance().checkTimelineSupport(true)) {
					updateShareSelection(1);
				}
				break;
			case R.id.btn_wechat:// 分享的微信的button点击事件
				if (ShareWx.getInstance().checkTimelineSupport(true)) {
					updateShareSelection(0);
				}
				break;

			// 关闭按钮的点击事件,消失
			case R.id.btn_close:
				if (recordController != null){
					// Hides the keyboard before onClose so it does not stay up after the page is
					// closed.
					if(context!=null && topicEdit!=null){
							CommonUiUtils.hideSoftInputForEditText(context, topicEdit);
					}
					recordController.onClose();
				}
				break;
			// 开始录音的按钮点击事件
			case R.id.btn_start:
				// The checks run in order (network, avatar, topic), and each failure returns with
				// a toast or dialog before the controller is called.
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show(R.string.network_no_available);
					return;
				}

				if (LoginManager.getUserInfoMgr().getLoginInfo().getLogo() == null || LoginManager.getUserInfoMgr().getLoginInfo().getLogo().isEmpty()) {
					showNoLogoDialog();
					return;
				}

				if ((topicEdit!=null) && !StringUtils.isNotEmpty(topicEdit.getText().toString())) {
					ToastUtils.show(R.string.audio_no_topic_text);
					return;
				}

				if (recordController != null) {
					// The first three arguments are always empty strings here; the share target
					// and the topic come from this page's state.
					recordController.onStartRecord("", "", "", shareUrl, shareType,getTopicText());
				}
				break;
			}
		}
	};

	public static final String SHARE_NONE_KEY = "none";
	public static final String SHARE_NONE_LABEL = "无";
	public static final String SHARE_CANCEL_KEY = "cancel";
	public static final String CANCEL_LABEL = "取消";
	public static final String LABEL_PREFIX = "求";

	/**
	 * Index 0 is the default background, and the indexes match the positions in the background
	 * list.
	 */
	public static int[] BACKGROUND_RES_IDS = { R.drawable.bg_audio_bg_moren, R.drawable.bg_audio_bg_one,
			R.drawable.bg_audio_bg_two, R.drawable.bg_audio_bg_three };

	private Context context;

	TextWatcher topicWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Over five lines one character is removed. With a collapsed cursor at a position from
			// 1 up to but not including the length, the character before the cursor goes: "abcdef"
			// with the cursor at 3 becomes "abdef". Otherwise the last character goes.
			if (topicEdit.getLineCount() > MAX_LINES) {
				String content = s.toString();
				int selectPosition = topicEdit.getSelectionStart();
				if (selectPosition == topicEdit.getSelectionEnd() && selectPosition < content.length()
						&& selectPosition >= 1) {
					content = content.substring(0, selectPosition - 1) + content.substring(selectPosition);
				} else {
					content = content.substring(0, s.length() - 1);
				}
				// setText runs this watcher again on the shorter text, and the cursor is then
				// moved to the end.
				topicEdit.setText(content);
				topicEdit.setSelection(topicEdit.getText().length());
			}
		}
	};
	

	public void showNoLogoDialog(){
		// Uses the activity instance rather than this view's context; the dialog has only an OK
		// button and cannot be dismissed by cancelling.
		MainActivity mActivity = MainActivity.getInstance();
		CommonDialog dialog = new CommonDialog(mActivity, -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage(R.string.user_no_logo_dialog);
		dialog.setOkButton(R.string.mine_create_list_btnok,null);
		dialog.setCancelable(false);
		dialog.show();
	}


}
