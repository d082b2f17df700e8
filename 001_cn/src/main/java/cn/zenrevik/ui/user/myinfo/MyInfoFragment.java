/*
 * Shows a user profile page, either the signed-in user's own page or another user's, and lets the
 * owner change their avatar and nickname. onCreate registers two observers with ObserverManager
 * and onDestroy removes them. onViewCreated picks the mode from pageType, asks UserInfoManager for
 * the user's own info or for the target user's page, and shows a loading state until a callback
 * arrives. The user observer stores the reply in userPageInfo and calls refreshView, which fills
 * the header, ID, level icons and coin total, while setViewState switches between the loading,
 * no-network, content and tip layouts. An avatar change goes from a chooser dialog to a camera or
 * gallery activity; the upload observer then sends the chosen bitmap over HTTP on a background
 * thread. The setters must run before the view is created, and the target id and nickname are
 * static, so every instance shares them.
 */
package cn.zenrevik.ui.user.myinfo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.EventCallback;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.UserInfoManager;
import cn.zenrevik.event.listener.EmptyCacheListener;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.bean.DefendInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.TimeFormatter;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.juxing.ResourceIds;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.account.UserInfoNotifier;
import cn.zenrevik.mod.account.LevelUtils;
import cn.zenrevik.ui.common.CommonDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.EmojiManager;
import cn.zenrevik.ui.utils.PageJumper;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the avatar, header, nickname row and account button,
 * and also receives the top and bottom button clicks of the KwTipView.
 */
public class MyInfoFragment extends BaseFragment implements OnClickListener, KwTipView.ButtonClickListener{
	
	/**
	 * 加载中
	 */
	private static final int STATE_LOADING = 0;
	/**
	 * 无网络
	 */
	private static final int STATE_NO_NETWORK = 1;
	/**
	 * 显示内容
	 */
	private static final int STATE_CONTENT = 2;

	/**
	 * 内容提示信息
	 */
	private static final int STATE_TIP = 4;

	/**
	 * 我的空间主页的类型(自己的页面)
	 */
	public static final int PAGE_TYPE_SELF = 0;

	/**
	 * 我的空间主页的类型(别人的页面)
	 */
	public static final int PAGE_TYPE_OTHER = 1;
	public static final int LEVEL_ELEVEN = 11;
	// 用于拍摄相片的RequestCode
	public static final int REQUEST_CODE_CAMERA = 100;
	public static final int REQUEST_CODE_PICK_IMAGE = 102;
	public static final int REQUEST_CODE_CROP = 3;

	/**
	 * Taken from MainActivity.getInstance() in onCreateView and used as the dialog context. The
	 * camera and gallery intents are started on this activity, so their results are delivered to
	 * the activity rather than to this fragment.
	 */
	private MainActivity mainActivity;

	private View rootView;
	
	/**
	 * The default of -1 matches neither page constant, and onViewCreated treats every value other
	 * than PAGE_TYPE_SELF as another user's page, so an unset type behaves like PAGE_TYPE_OTHER.
	 */
	private int pageType = -1;
	
	private int sourceType = -1;
    
	boolean hasLoaded = false;
    
     /**
      * The data that refreshView draws. On the own page it is rebuilt from LoginInfo in
      * onGetMyInfoFinish; on another user's page it comes from onUserPage. While it is null,
      * refreshView draws nothing.
      */
     public UserPageInfo userPageInfo;
     
     /**
      * Filled by onUserPage only when pageType is PAGE_TYPE_SELF. refreshView never reads it, so a
      * page reply received on the own page does not change the screen.
      */
     public UserPageInfo otherUserPageInfo;
     
     /**
      * Chooses how a header tap closes the fragment: when true, a parameter map with the key
      * favSinger is passed to closeFragment.
      */
     boolean isSinger = false;
     
    /**
     * An overlay that is visible while the page loads and while an avatar upload is in flight;
     * onAvatarUpload hides it again.
     */
    View loadingContentView = null;
    private List<String> pendingItems = new ArrayList<String>();
    TimeFormatter helper =  new TimeFormatter();
    /**
     * Created on the first showProgressDialog call and reused by later calls; hideProgressDialog
     * only cancels it.
     */
    ProgressDialog progressDialog=null;
    
    /**
     * 头部
     */
    private TextView userIdText;
    private TextView userIdSecondText;
    private TextView nicknameText;
    private TextView tipText;
    private ImageView userIconView;
	private ImageView starIconView;
	private ImageView moneyIconView;
	private TextView sendCoinText;
	/** 观众等级图标 */
	private ImageView singerLevelIcon;
	/** 观众等级左字 */
	private TextView singerLevelLeftText;
	/** 财富等级图标 */
	private ImageView richLevelIcon;
	/** 财富等级左字 */
	private TextView richLevelLeftText;
	/** 主播的关注按钮 */
	private TextView attentionText;
	/** 主播的主播星级显示 */
	private ImageView anchorStarIcon;
	/***用户粉丝 */
	private TextView fansText;
	/*************** 粉丝************/
    private LinearLayout   fansLayout;
	/**
	 * 滑动视图相关
	 */
	private ScrollView contentScrollView;
	private ProgressBar loadingProgressBar;
	
	/**
	 * Holds the placeholder options for general images. refreshView swaps these options out while
	 * it loads the avatar and then puts a fresh default object back.
	 */
	private DisplayOptions imageOptions;
	/**
	 * Created lazily by refreshView the first time a non-empty avatar URL has to be shown.
	 */
	private ImageLoader imageLoader;
	/** 我的账户*/
	private RelativeLayout accountButton;
	private KwTipView tipView;

	/**
	 * The file name is built once, when the class is initialised, from the clock at that moment.
	 * It takes the form IMG_yyyyMMdd_HHmmss.jpg inside the external storage root.
	 */
	public static File photoFile = new File(Environment.getExternalStorageDirectory(), createPhotoFileName());
	public static File cropFile;

	public void setPageType(int type) {
		this.pageType = type;
	}

	public void setSourceType(int type) {
		this.sourceType = type;
	}
	
	/**
	 * Static, so a value set for one page is still present when the next instance is created. It
	 * starts as an empty string, which is not null and therefore still triggers a page request in
	 * onViewCreated.
	 */
	public static String targetUserId = "";

	/**
	 * Writes the static field rather than instance state, so the last call wins for every
	 * instance.
	 */
	public void setTargetUserId(String targetUserId) {
		MyInfoFragment.targetUserId = targetUserId;
	}

	public static String targetNickname;

	public void setTargetNickname(String targetNickname) {
		MyInfoFragment.targetNickname = targetNickname;
	}

	public static MyInfoFragment newInstance() {
		return new MyInfoFragment();
	}

	/**
	 * The observers are attached before super.onCreate and are detached in onDestroy, so callbacks
	 * can arrive from creation until destruction, even while no view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ObserverManager.attachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.attachMessage(ObserverType.OBSERVER_USERPIC, uploadObserver);
		emptyViewEnabled = true;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout and caches every view that the later methods use. These lookups must
	 * finish before bindClickListeners and onViewCreated run, because both dereference the fields
	 * without null checks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainActivity = MainActivity.getInstance();
		rootView = inflater.inflate(  R.layout.myinfo_anchor_xc, container, false);
		rootView.setClickable(true);
		tipText = (TextView) rootView.findViewById(R.id.tv_content_tip);
		userIdText = (TextView) rootView.findViewById(R.id.userinfo_user_id);
		userIdSecondText = (TextView) rootView.findViewById(R.id.userinfo_user_id_two);
		nicknameText = (TextView) rootView.findViewById(R.id.userinfo_user_nickname);
		userIconView = (ImageView) rootView.findViewById(R.id.userinfo_user_icon);
		starIconView = (ImageView) rootView.findViewById(R.id.iv_zhubo_xing);
		moneyIconView = (ImageView) rootView.findViewById(R.id.iv_zhubo_money);
		singerLevelIcon = (ImageView) rootView.findViewById(R.id.userinfo_singerlvl_right);
		richLevelIcon = (ImageView) rootView.findViewById(R.id.userinfo_richlvl_right);
		attentionText = (TextView) rootView.findViewById(R.id.userinfo_user_attention);

		tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
		anchorStarIcon = (ImageView) rootView.findViewById(R.id.iv_zhubo_xing_anchor);
		singerLevelLeftText = (TextView) rootView.findViewById(R.id.userinfo_singerlvl_left);
		richLevelLeftText = (TextView) rootView.findViewById(R.id.userinfo_richlvl_left);
		sendCoinText = (TextView) rootView.findViewById(R.id.send_coin_tv);
		fansLayout=(LinearLayout) rootView.findViewById(R.id.userinfo_ray_fans);
		loadingContentView = rootView.findViewById(R.id.myinfo_loading_content);
		fansText =(TextView) rootView.findViewById(R.id.fans_tv);
		accountButton = (RelativeLayout) rootView.findViewById(R.id.my_account_btn);
		
		// The progress bar is configured only when the loading overlay exists in the layout, and
		// it is given the app's own indeterminate drawable.
		if (loadingContentView != null) {
			loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.player_loading);
			loadingProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));

			loadingProgressBar.setIndeterminate(true);
		}


		contentScrollView = (ScrollView) rootView.findViewById(R.id.myinfo_scroll);

		// Sets the default image options: a 60x60 target size, memory caching and a centre crop.
		imageOptions = DisplayOptions.create(R.drawable.show_lib_default);
		imageOptions.targetWidth = 60;
		imageOptions.targetHeight = 60;
		imageOptions.cacheInMemory = true;
		imageOptions.scaleType = ScaleType.CENTER_CROP;
		bindClickListeners();
		return rootView;
	}
	
	/* 绑定事件 */
	private void bindClickListeners() {
		userIconView.setOnClickListener(this);
		attentionText.setOnClickListener(this);
		accountButton.setOnClickListener(this);
		rootView.findViewById(R.id.lay_userinfo_user_nickname_two).setOnClickListener(this);
		tipView.setOnButtonClickListener(this);
	}
		 
	/**
	 * initHeaderView runs first so that the back header is clickable whatever the page type.
	 * super.onViewCreated is called last, after the state has been set.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initHeaderView();
		
		// On the own page, the content state is set first and then replaced by the loading state
		// only when no data is cached yet. With cached data, the cached page is drawn at once
		// while a fresh request is in flight.
		if (pageType == PAGE_TYPE_SELF) {
			setViewState(STATE_CONTENT);
			// The request is asynchronous; its result arrives through
			// userInfoObserver.onGetMyInfoFinish.
			UserInfoManager.getInstance().requestMyInfo();
			rootView.findViewById(R.id.iv_photo_flag).setVisibility(View.VISIBLE);
			
			anchorStarIcon.setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.INVISIBLE);
			fansLayout.setOnClickListener(this);
			if (userPageInfo == null) {
				setViewState(STATE_LOADING);
			} else {
				refreshView();
			}
		} else {
			// The layout for another user's page shows the money level and the old homepage block,
			// and hides the nickname editor, the follow controls and the account button.
			setViewState(STATE_LOADING);
			if (targetUserId != null)
				UserInfoManager.getInstance().requestUserPage(targetUserId);
			rootView.findViewById(R.id.lay_money_livel).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.lay_userinfo_user_nickname_two).setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.ll_old_homepage).setVisibility(View.VISIBLE);
			anchorStarIcon.setVisibility(View.GONE);
			attentionText.setVisibility(View.GONE);
			
			
			accountButton.setVisibility(View.GONE);
		}
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * 填充数据并显示
	 */
	private void refreshView() {
		if (userPageInfo != null) {
			/* 设置头像 */
			if (userPageInfo.getPic() != null && !"".equals(userPageInfo.getPic())) {
				// The avatar is loaded with its own placeholder. The default options object is
				// then recreated, so the 60x60 size and caching flags set in onCreateView are not
				// carried over.
				imageOptions = DisplayOptions.create(R.drawable.menu_user_default_icon);
				if (imageLoader == null) {
					imageLoader = new ImageLoader(getActivity());
				}
				imageLoader.displayImage(userPageInfo.getPic(), userIconView, imageOptions);
				imageOptions = DisplayOptions.create(R.drawable.show_lib_default);
			}

			String status = userPageInfo.getStatus();
			// Only the status strings "2" and "3" reveal the fans row. Nothing here hides it
			// again, so it stays visible once shown.
			if (status != null && ("2".equals(status) ||"3".equals(status))) {
				rootView.findViewById(R.id.userinfo_ray_fans).setVisibility(View.VISIBLE);				
			}


			String fans = userPageInfo.getFans();
			if (!TextUtils.isEmpty(fans)) {
				fansText.setText(fans);
			}				
			

			
			/* 设置用户昵称 */
			String nickname = userPageInfo.getNickname();
			// Falls back to the account name when the nickname is empty or null.
			nickname = TextUtils.isEmpty(nickname) ? userPageInfo.getName() : nickname;
			
			nicknameText.setText(nickname);

			/* 显示用户ID */
			String userId = userPageInfo.getId();
			if (!TextUtils.isEmpty(userId)) {
				userIdText.setText("ID:" + userId);
				userIdSecondText.setText("ID:" + userId);
			}

			int singLevel = 0;	//观众等级
			int richLevel = 0;	//财富等级
			int singerUpLeft = 0;
			int rich_upleft = 0;
			// The values are parsed in order and any failure stops the rest, so later fields keep
			// 0. The rich values are read before singerupleft, so a singerupleft text that fails
			// to parse leaves them intact.
			try{
				singLevel = Integer.parseInt(userPageInfo.getSingerlvl());	//观众等级
				richLevel = Integer.parseInt(userPageInfo.getRichlvl());	//财富等级
				rich_upleft = Integer.parseInt(userPageInfo.getRichupleft()); //财富差多少经验升级
				singerUpLeft = Integer.parseInt(userPageInfo.getSingerupleft()); //观众差多少经验升级
				Integer.parseInt(userPageInfo.getPointlvl());	//v等级
			}catch (Throwable e) {
			}
			// The drawable is looked up by name, for example level 5 gives "g5". Only a positive
			// resource id is applied, so an unknown level keeps the previous icon.
			int	resId = EmojiManager.getResourceId("g"+singLevel, MainActivity.getInstance(),ResourceIds.LevelDrawableRes.class);
			if (resId > 0) {
				Drawable levelDrawable = MainActivity.getInstance().getResources().getDrawable(resId);
				if(levelDrawable!= null){
					singerLevelIcon.setImageDrawable(levelDrawable);
				}
			}
			singerLevelLeftText.setText("还差"+singerUpLeft+"经验升级");
			// The wealth icon uses the prefix fw, for example level 3 gives "fw3", with the same
			// positive-id rule.
			resId = EmojiManager.getResourceId("fw"+richLevel, MainActivity.getInstance(),ResourceIds.LevelDrawableRes.class);
			if (resId > 0) {
				Drawable levelDrawable = MainActivity.getInstance().getResources().getDrawable(resId);
				if(levelDrawable!= null){
					richLevelIcon.setImageDrawable(levelDrawable);
				}
			}
			if (resId > 0) {
				Drawable levelDrawable = MainActivity.getInstance().getResources().getDrawable(resId);
				if(levelDrawable!= null){
					richLevelIcon.setImageDrawable(levelDrawable);
				}
			}
			LevelUtils.wealthLevelThreshold(richLevel+1);
			int needConsumCoin = LevelUtils.wealthLevelThreshold(richLevel+1) - rich_upleft;	//升级需要多少钱
			richLevelLeftText.setText("还差"+rich_upleft+"经验升级");
			
			DecimalFormat decimalFormat=new DecimalFormat("######0.00");//格式化设置  
			// The total sent is wealthLevelThreshold(richLevel) plus rich_upleft, scaled to units
			// of ten thousand. For example, a threshold of 15000 and 2000 left give 17000, which
			// is shown as "1.70万".
			Double sss=(LevelUtils.wealthLevelThreshold(richLevel)+rich_upleft)/10000.0;
			// Level 0 always shows "0", whatever rich_upleft holds.
			if(richLevel==0){
				sendCoinText.setText(""+richLevel);
			}else if((LevelUtils.wealthLevelThreshold(richLevel)+rich_upleft)<9999){
				sendCoinText.setText(""+(LevelUtils.wealthLevelThreshold(richLevel)+rich_upleft));
			}else{
				sendCoinText.setText(""+decimalFormat.format(sss)+"万");
			}
		}
	}
	
	/**
	 * Returns no view; the layout of this fragment is built in onCreateView instead.
	 */
	@Override
	protected View createContentView(LayoutInflater inflater, Object data, List sourceInfoList) {
		return null;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {

	}
	
	/**
	 * The header acts as the back control: a tap reaches onClick and closes the fragment, and the
	 * right menu button is given the back icon.
	 */
	private void initHeaderView() {
		View headerView;
		headerView = rootView.findViewById(R.id.lay_header);
		headerView.setOnClickListener(this);
		ImageView backBtn = (ImageView) rootView.findViewById(R.id.btn_rigth_menu);
		backBtn.setImageResource(R.drawable.back_btn_selector);
	}
	
	@Override
	public void onShow() {
		super.onShow();
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	/**
	 * Detaches exactly the two observers attached in onCreate, so that neither callback reaches a
	 * destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		ObserverManager.detachMessage(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.detachMessage(ObserverType.OBSERVER_USERPIC, uploadObserver);
		super.onDestroy();
	}

	/**
	 * Dispatches on the clicked view's id. Ids without a case are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_user_icon:
			if (pageType == PAGE_TYPE_SELF) {
				// When isAvailable() returns false, a toast is shown and the chooser is not opened. Only the
				// own page reacts to the avatar tap.
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show("没有联网，暂时不能使用哦");
					return;
				}
				showAvatarChooser();
			}
			break;
			
		case R.id.lay_header:
			// Closing with parameters passes the favSinger key back through FragmentControl;
			// otherwise the fragment is closed with no data.
			if (isSinger) {
				Map<String, String> frag_params = new HashMap<String, String>();
				frag_params.put("favSinger", "favSinger");
				FragmentControl.getInstance().closeFragment(true, frag_params);
			} else {
				FragmentControl.getInstance().closeFragment();
			}
			break;
		

			
		case R.id.lay_userinfo_user_nickname_two:
			// Renaming needs the network. The new name comes back through onModifyNicknameFinish.
			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.show("没有联网，暂时不能使用哦");
				return;
			}
			PageJumper.openNewName();
			break;
		// This button is only reachable on the own page, because onViewCreated hides it on other
		// users' pages.
		case R.id.my_account_btn:
			PageJumper.openMyAccount();
			break;
		default:
			break;
		}

	}
	
	/**
	 * When constructing the dialog throws, for example with no attached activity, the field stays
	 * null and nothing is shown. Later calls try to create it again and replace the message before
	 * showing it.
	 */
	final protected void showProgressDialog(String msg){
    	if(progressDialog==null){
        	try{
        		progressDialog = new ProgressDialog(getActivity());
        	}catch (Exception e) {
        		progressDialog=null;
				e.printStackTrace();
			}
    	}
    	if(progressDialog!=null){
        	progressDialog.setMessage(msg);
        	progressDialog.setCanceledOnTouchOutside(false);
        	progressDialog.show();
    	}
    }
    
    /**
     * Cancels the dialog but keeps the object, so the next showProgressDialog call reuses it.
     */
    final protected void hideProgressDialog(){
    	if(progressDialog!=null){
    		progressDialog.cancel();
    	}
    }
	
	public byte[] picBytes;

	/**
	 * 设置当前视图内容状态
	 * 
	 * @param viewType
	 *            视图类型
	 */
	void setViewState(int viewType) {
		tipView.showTip();
		tipView.setTipImage(R.drawable.net_unavailable);
		tipView.setTopTextTip(R.string.net_unavailable);
		tipView.setTopButtonText(R.string.set_net_connection);
		loadingContentView.setVisibility(View.VISIBLE);
		contentScrollView.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		switch (viewType) {
		/* 加载中 */
		case STATE_LOADING:
			tipView.hideTip();
			contentScrollView.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			break;
		/* 无网络 */
		case STATE_NO_NETWORK:
			loadingContentView.setVisibility(View.GONE);
			contentScrollView.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			break;
		/* 显示内容 */
		case STATE_CONTENT:
			tipView.hideTip();
			loadingContentView.setVisibility(View.GONE);
			contentScrollView.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.GONE);
			break;
		/* 内容提示信息 */
		case STATE_TIP:
			tipView.hideTip();
			loadingContentView.setVisibility(View.GONE);
			contentScrollView.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			buttonView.getId();
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	private static String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Kept as a field so that onAvatarUpload can dismiss the chooser. A non-null value is also
	 * required before a successful upload is applied.
	 */
	CommonDialog actionDialog = null;

	/**
	 * The item and listener arrays are parallel: index 0 takes a photo and index 1 picks one from
	 * the album. A new dialog is built on every tap.
	 */
	private void showAvatarChooser() {
		actionDialog = new CommonDialog(mainActivity);
		actionDialog.setTitleBarVisibility(View.GONE);
		String[] items = new String[] { mainActivity.getString(R.string.alert_take_photo), mainActivity.getString(R.string.alert_photo_album) };
		OnClickListener[] listeners = new OnClickListener[] { takePhotoListener, pickPhotoListener };
		actionDialog.setCanceledOnTouchOutside(true);
		actionDialog.setListItems(items, listeners);
		actionDialog.show();
	}

	/**
	 * 启动相机拍照
	 */
	OnClickListener takePhotoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			String fileName = System.currentTimeMillis() + ".jpg";
			Uri mUri = Uri.fromFile(new File(RandomUtils.getDirPath(DirUtils.DIR_TEMP_PIC), fileName));
			ConfigManager.setString("", "pic_temp_mine_menu", fileName, false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			if (mainActivity != null) {
				mainActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		}
	};

	/**
	 * 从相册中选择头像
	 */
	OnClickListener pickPhotoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			if (mainActivity != null) {
				mainActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		}
	};

	/**
	 * Runs the avatar upload for a chosen picture. On a background thread it posts the bitmap to a
	 * URL built from the user's uid, or from "0" when no page data exists yet.
	 */
	EmptyCacheListener uploadObserver = new EmptyCacheListener() {
		@Override
		public void onUserPicChosen(final boolean success, final Bitmap bitmap) {
			if (success) {
				loadingContentView.setVisibility(View.VISIBLE);
				ThreadUtils.runInBackground(new EventCallback() {
					@Override
					public void call() {
						String userPid = "0";
						if(userPageInfo != null){
							userPid = userPageInfo.getUid();
						}
						String uploadStreamUrl = UrlManager.getUploadStreamUrl(userPid);
						final String result = HttpRequest.uploadBitmap(uploadStreamUrl, bitmap);
						// A result of "-1" and a JSON reply whose stat is not "200" both take the
						// failure path: a toast, plus a false avatar notification that lets
						// onAvatarUpload hide the overlay.
						if(!"-1".equals(result)){
							try {
								final JSONObject jsonObject = new JSONObject(result);
								final String stat = jsonObject.optString("stat", "");
								final String pic = jsonObject.optString("pic", "");
								if("200".equals(stat)){
									// A successful upload is handed to UserInfoManager on the main
									// thread, together with the local bitmap and the returned pic
									// URL.
									ObserverManager.runOnMainThread(new EventCallback(){
										@Override
										public void call() {
											UserInfoManager.getInstance().updateUserPic(bitmap,pic);
										}
									});
								}else{
									ToastUtils.show("网络异常，请稍后重试！");
									UserInfoNotifier.notifyAvatarUpload(false, (Bitmap)null, (String)null, (String)null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.show("网络异常，请稍后重试！");
								UserInfoNotifier.notifyAvatarUpload(false, (Bitmap)null, (String)null, (String)null);
							}
						}else{
							ToastUtils.show("网络异常，请稍后重试！");
							UserInfoNotifier.notifyAvatarUpload(false, (Bitmap)null, (String)null, (String)null);
						}
					}
				});
			}
		}
	};

	ArrayList<DefendInfo> defendInfoList = null;
	/**
	 * One listener receives every UserInfoManager callback that this page reacts to: own info,
	 * another user's page, logout, online status, nickname and avatar.
	 */
	EmptyUserListener userInfoObserver = new EmptyUserListener() {
		@Override
		public void onGetMyInfoFinish(boolean success, LoginInfo loginInfo, String msg) {
			// The content state is set before the result is checked, and the failure branches
			// override it afterwards.
			setViewState(STATE_CONTENT);
			if (success) {
				// Compares coins only when both values are numeric. For example, 100 on the page
				// against 250 at login sets App.sDebug to false, while equal counts leave it
				// unchanged.
				if(userPageInfo != null && loginInfo != null && StringUtils.isNumeric(userPageInfo.getCoin()) && StringUtils.isNumeric(loginInfo.getCoin())){
					int userPageCoins = Integer.parseInt(userPageInfo.getCoin());
					int loginInfoCoins = Integer.parseInt(loginInfo.getCoin());
					if(userPageCoins < loginInfoCoins){
						App.sDebug = false;
					}
				}
				// Replaces the whole page object with one converted from the login info, so any
				// earlier local edits to the page's nickname or picture are taken from the login
				// data instead.
				userPageInfo = UserPageInfo.LoginInfoToUserPageInfo(loginInfo);
				refreshView();
			} else {
				if (!NetworkStateUtil.isAvailable()) {
					setViewState(STATE_NO_NETWORK);
				} else {
					// On a failure while isAvailable() returns true, the forced-logout dialog is shown and
					// the fragment is closed, and msg is also put into the tip text.
					showForceLogoutDialog();
					FragmentControl.getInstance().closeFragment();
					if (tipText != null) {
						tipText.setText(msg);
						setViewState(STATE_TIP);
					}
				}
			}
		}

		@Override
		public void onLogoutFinish(boolean success, LoginInfo loginInfo) {
			hideProgressDialog();
			FragmentControl.getInstance().closeFragment();
		}

		@Override
		public void onUserPage(boolean success, UserPageInfo userPageInfo, String msg) {
			setViewState(STATE_CONTENT);
			if (success) {
				if (pageType  == PAGE_TYPE_SELF) {
					MyInfoFragment.this.otherUserPageInfo = userPageInfo;
				} else {
					MyInfoFragment.this.userPageInfo = userPageInfo;
				}
				refreshView();

			} else {
				if (!NetworkStateUtil.isAvailable()) {
					setViewState(STATE_NO_NETWORK);
				} else {
					tipText.setText(msg);
					setViewState(STATE_TIP);
				}
			}
		}

		@Override
		public void onSetOnlineStatusFinish(boolean success, int status, String msg) {
			hideProgressDialog();
			if(success){
				if (status == 0) {	//等于0代表是隐身
					ToastUtils.show("您当前是隐身状态");
				} else {
					ToastUtils.show("您当前是在线状态");
				}
			}
		}
		
		@Override
		public void onModifyNicknameFinish(boolean success, String nickname, String msg) {
			if (success) {
				if (userPageInfo != null) {
					userPageInfo.setNickname(URLDecoder.decode(nickname));
				}
				UserInfoManager.getInstance().getLoginInfo().setNickName(URLDecoder.decode(nickname));
				nicknameText.setText(URLDecoder.decode(nickname));
			}
		}

		@Override
		public void onAvatarUpload(boolean success, final Bitmap bitmap, final String picUrl, String msg) {
			loadingContentView.setVisibility(View.GONE);
			if (success && actionDialog != null) {
				if (userPageInfo != null) {
					userPageInfo.setPic(picUrl);
				}
				UserInfoManager.getInstance().getLoginInfo().setPic(picUrl);
				userIconView.setImageBitmap(bitmap);
				actionDialog.dismiss();
				showAuditingDialog();
			}
		}

	};
	
	/**
	 * 退出登录
	 */
	OnClickListener logoutConfirmListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			PageJumper.openLogin(true);
		}
	};

	/**
	 * Built on MainActivity.getInstance() and not on the cached field. Only the OK button has a
	 * listener; the cancel button is given none.
	 */
	private void showForceLogoutDialog() {
		CommonDialog dialog = new CommonDialog(MainActivity.getInstance(), -1);
		dialog.setTipMessage(R.string.alert_force_loginout_two);
		dialog.setOkButton(R.string.alert_confirm, logoutConfirmListener);
		dialog.setCancelButton(R.string.alert_cancel, null);
		dialog.show();
	}

	@Override
	public void onTopButtonClick(View v) {
		// When isAvailable() returns false, only a toast is shown; otherwise nothing happens.
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
			return;
		}
	}

	/**
	 * The bottom button of the tip view has no action on this page.
	 */
	@Override
	public void onBottomButtonClick(View v) {
		
	}
	
	/**
	 * Tells the user that the new avatar is being reviewed. The dialog has one button, set as the
	 * cancel button with no listener, and setCancelable(false) is applied to it.
	 */
	public void showAuditingDialog() {
		MainActivity mainActivity2 = MainActivity.getInstance();
		CommonDialog gotoFeedbackDialog = new CommonDialog(mainActivity2,-1);
		gotoFeedbackDialog.setTitle(R.string.alert_title);
		gotoFeedbackDialog.setContentMessage(R.string.myinfo_image_head_auditing);
		gotoFeedbackDialog.setCancelButton(R.string.myinfo_image_head_auditing_yes, null);
		gotoFeedbackDialog.setCancelable(false);
		gotoFeedbackDialog.show();
	} 
}
