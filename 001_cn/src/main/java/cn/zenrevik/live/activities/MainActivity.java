/*
 * Runs the app's main screen: a welcome image is shown at creation, and on the first window focus
 * the activity creates MainController, records the status bar height, starts services, location
 * and login, and reads the first-launch flag. Startup signals from initGuideView, a 3-second
 * delay, the location result and login events seen while the welcome image is visible call
 * arrive() on startupGate, whose callback fades the image out, routes any held intent and hides
 * the image. Lifecycle events go to app observers, back presses go to FragmentControl or a
 * press-twice exit, and activity results drive picture pick, crop, head-picture upload and
 * third-party login and sharing.
 */
package cn.zenrevik.live.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.zenrevik.event.AppEvent;
import cn.zenrevik.core.event.UserPicEvent;
import cn.zenrevik.event.listener.AppObserver;
import cn.zenrevik.event.listener.EmptyUserListener;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.upgrade.UpgradeManager;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.utils.DelayedTask;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StartupGate;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.mod.keepalive.KeepAliveService;
import cn.zenrevik.mod.live3.BlackWordFilter;
import cn.zenrevik.mod.location.BaiduLocation;
import cn.zenrevik.mod.location.LocationCallback;
import cn.zenrevik.mod.push2.IntentRouter;
import cn.zenrevik.mod.push2.PushIntents;
import cn.zenrevik.mod.share.ShareWeiboImpl;
import cn.zenrevik.mod.share.TencentShareManager;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.main.ShowMainFragment;
import cn.zenrevik.ui.user.login.TencentOAuthUiListener;
import cn.zenrevik.ui.user.login.ThirdPartyAuthManager;
import cn.zenrevik.ui.utils.FileUploader;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.LiveDialogs;
import cn.zenrevik.ui.view.CropImageActivity;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends KwFragmentActivity implements IWeiboHandler.Response {
    /**
     * REQUEST_PICK_HEAD_PIC, REQUEST_H5_PICK_PIC and REQUEST_H5_CROP_PIC select branches in
     * onActivityResult.
     */
    public static final int REQUEST_TAKE_HEAD_PIC = 19;
    public static final int REQUEST_PICK_HEAD_PIC = 20;
    public static final int REQUEST_H5_PICK_PIC = 30;
    public static final int REQUEST_H5_CROP_PIC = 31;
    public static final int REQUEST_H5_TAKE_PIC = 29;
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the activity being
     * destroyed, so destroying an older instance does not wipe a newer one's registration.
     */
    private static MainActivity instance;
    private BaiduLocation locationManager;
    private LoadingDialog progressDialog;

    public MainController controller;
    /**
     * True between a first back-to-exit press and the exitTimer timeout; a second press while it
     * is true exits the app.
     */
    boolean backPressedOnce = false;
    /**
     * Created lazily on the first exit prompt and reused for later prompts.
     */
    private DelayedTask exitTimer = null;
    /**
     * Guards initComponents so it runs once, on the first focus rather than in onCreate, because
     * initStatusBar needs the shown window's visible display frame.
     */
    private boolean isFirstFocus = true;
    /**
     * arrive() is called from initGuideView, from the 3-second delay after first focus, from the
     * location success or error callback, and from the login observers while the welcome image is
     * still visible.
     */
    private StartupGate startupGate = new StartupGate(4, new StartupGate.Callback() {
        // Fades the welcome image from fully opaque to transparent over 300 ms; the held intent is
        // routed and the image hidden only when the fade ends.
        @Override
        public void onOpen() {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            // Keeps the image at alpha 0 after the fade; without it the image would snap back to
            // opaque before being set GONE.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // While the welcome image is visible, handleIntent only stores intents, so
                    // this is where a stored one is routed.
                    MainActivity.this.handlePendingIntent();
                    // The parent keeps drawing a GONE child that still holds a fill-after animation.
                    MainActivity.this.welcomeImage.clearAnimation();
                    // Observers compare visibility with VISIBLE, so once this line
                    // runs, later login events no longer reach the gate.
                    MainActivity.this.welcomeImage.setVisibility(View.GONE);
                    // The hint is shown after the welcome image is gone, and only when no user is
                    // logged in.
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        LiveDialogs.showMainRootHint();
                    }
                    // isFirstLaunch was read and persisted as false in initGuideView, so this
                    // runs on the first launch only.
                    if (MainActivity.this.isFirstLaunch) {
                        FragmentControl.getInstance().onBackground();
                    }
                }
            });
            MainActivity.this.welcomeImage.startAnimation(animation);
        }
    });
    /**
     * Latest intent from handleIntent; handlePendingIntent clears it whether or not it was routed.
     */
    private Intent pendingIntent;
    /**
     * Read in initGuideView before the flag is persisted as false.
     */
    private boolean isFirstLaunch;
    private ImageView welcomeImage;
    /**
     * Set first in onDestroy so location callbacks that arrive later are ignored.
     */
    private boolean isDestroyed;
    /**
     * Limits the background cache save to the first pause of this activity instance.
     */
    private boolean isFirstPause = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; both callbacks count toward the gate
     * only while the welcome image is still VISIBLE.
     */
    EmptyUserListener userInfoObserver = new EmptyUserListener() {
        @Override
        public void onLogin(boolean bSuccess, LoginInfo loginInfo) {
            // Only a successful anonymous login arrives here; a successful login of any other type
            // does not call arrive() in this callback.
            if (bSuccess && loginInfo.getType() == LoginInfo.TYPE.ANONY && MainActivity.this.welcomeImage.getVisibility() == View.VISIBLE) {
                MainActivity.this.startupGate.arrive();
                Logger.info("MainActivity", "anony login");
            }
        }


        @Override
        public void onGetMyInfoFinish(boolean bSuccess, LoginInfo loginInfo, String errorInfo) {
            if (bSuccess && MainActivity.this.welcomeImage.getVisibility() == View.VISIBLE) {
                MainActivity.this.startupGate.arrive();
                Logger.info("MainActivity", "myinfo finish is success");
            }
        }
    };
    /**
     * Registered and unregistered together with userInfoObserver.
     */
    AppObserver appObserver = new AppObserver() {
        @Override
        public void onStateChanged(boolean isNetworkAvailable, boolean isWifi) {
            // initLoginView auto-logs in only when there is no login info yet, so repeated
            // network-up events do not start repeated logins.
            if (isNetworkAvailable) {
                MainActivity.this.initLoginView();
            }
        }
    };

    /**
     * Returns null before onCreate and after this instance's onDestroy.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Removing the support-library fragment state from the saved bundle before super.onCreate
     * stops old fragments from being restored, so the controller builds the fragments fresh on
     * re-creation.
     */
    public final void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (savedInstanceState != null) {
            try {
                savedInstanceState.remove("android:support:fragments");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onCreate(savedInstanceState);
        // Observers are registered before the layout is set, so login and network events during
        // startup reach this activity.
        ObserverManager.register(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        ObserverManager.register(ObserverType.OBSERVER_APP, this.appObserver);
        setContentView(R.layout.activity_main);
        instance = this;
        initViews();
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * The welcome image stays visible until the gate's fade ends, and observers use that
     * visibility to decide whether their events still count.
     */
    private void initViews() {
        welcomeImage = (ImageView) findViewById(R.id.welcome_img);
        welcomeImage.setBackgroundResource(R.drawable.welcome);
        welcomeImage.setVisibility(View.VISIBLE);
    }

    /**
     * The delayed arrive() fires 3000 ms after the first focus whatever the login and location
     * state, so that one signal never waits on the network.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.isFirstFocus) {
            this.isFirstFocus = false;
            ObserverManager.postDelayed(3000, new ObserverManager.EventCallback() {
                public void call() {
                    MainActivity.this.startupGate.arrive();
                    Logger.info("MainActivity", "firstShow wait 3 second");
                }
            });
            initComponents();
        }
    }

    /**
     * The controller is created first so onPause, onResume and onDestroy, which check it for null,
     * forward to it from then on; initGuideView runs last, after location has been started.
     */
    private void initComponents() {
        this.controller = new MainController(this);
        this.controller.register();
        initStatusBar();
        initServices();
        initGuideView();
    }

    /**
     * frame.top of the visible display frame is the height taken by the status bar above the
     * window; for example a top of 72 px is stored as 72.
     */
    private void initStatusBar() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Logger.info("MainActivity", "rect.top:" + frame.top);
        ScreenUtils.setStatusBarHeight(frame.top);
    }

    /**
     * The flag defaults to true, so a fresh install reads true and immediately stores false, and
     * every later launch reads false; isFirstLaunch keeps the value read for the fade callback.
     */
    private void initGuideView() {
        Logger.info("MainActivity", "initGuideView()");
        this.isFirstLaunch = ConfigManager.getBoolean("", "app_first_launch", true);
        if (this.isFirstLaunch) {
            ConfigManager.setBoolean("", "app_first_launch", false, false);
        }
        this.startupGate.arrive();
        if (NetworkStateUtil.isNetworkAvailable()) {
            initLoginView();
        } else {
            // With no network, login is left to appObserver, which calls initLoginView when the
            // network comes up.
            ToastUtils.show(R.string.network_no_available);
        }
    }

    /**
     * autoLogin runs only while there is no login info, which makes repeated calls from network
     * events harmless once login info exists.
     */
    private void initLoginView() {
        Logger.info("MainActivity", "initLoginView()");
        if (LoginManager.getInstance().getLoginInfo() == null) {
            LoginManager.getInstance().autoLogin();
            Logger.info("MainActivity", "autoLogin()");
        }
    }

    /**
     * Location is started here and its success or error callback supplies one gate arrival; the
     * notification and player switches are set on at every initialization.
     */
    private void initServices() {
        BlackWordFilter.getInstance();
        LoginManager.getGiftStore(); // in place before the login it loads its gifts on
        KeepAliveService.bindKeepAlive(this);
        AppInfo.updateBeautySupport();
        UpgradeManager.checkUpgrade();
        this.locationManager = new BaiduLocation(this);
        this.locationManager.start(this.locationListener);
        LoginManager.getNotifySwitch().setEnabled(true);
        LoginManager.getPlayerSwitch().setEnabled(true);
        LoginManager.getPlayerSwitch().setAutoPlay(true);
        LoginManager.getPlayerSwitch().setDownloadOnWifi(true);
    }

    /**
     * Observers are unregistered before super.onDestroy and the controller after it; the
     * controller may be null if the window never got focus.
     */
    protected final void onDestroy() {
        this.isDestroyed = true;
        if (instance == this) {
            instance = null;
        }
        ObserverManager.unregister(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        ObserverManager.unregister(ObserverType.OBSERVER_APP, this.appObserver);
        super.onDestroy();
        if (this.controller != null) {
            this.controller.unregister();
        }
    }

    @Override
    protected final void handleIntent(Intent intent) {
        // Every incoming intent is kept and routed at the end of the welcome fade, or at once when
        // the fade is already over. Later intents replace earlier unrouted ones.
        this.pendingIntent = intent;
        String action = intent.getAction();
        // Weibo SDK request intents are handed to ShareWeiboImpl with this activity as the
        // response handler, so results come back through onResponse.
        if (StringUtils.isNotEmpty(action) && action.equalsIgnoreCase("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")) {
            ShareWeiboImpl.getInstance().handleResponse(intent, this);
        }
        // The null check covers calls made before initViews has set the image; while the image is
        // still visible the intent waits for the fade callback.
        if (this.welcomeImage != null && this.welcomeImage.getVisibility() != View.VISIBLE) {
            handlePendingIntent();
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Tab and the D-pad keys return false without being dispatched, so they never
        // move focus between views.
        if (event.getKeyCode() == KeyEvent.KEYCODE_TAB || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * FragmentControl gets every key first; only keys it does not consume reach the back handling
     * or the default.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (FragmentControl.getInstance().handleKeyEvent(keyCode, event)) {
            return true;
        }
        switch (keyCode) {
            // Back is always consumed here, so the default back handling never
            // finishes the activity.
            case KeyEvent.KEYCODE_BACK:
                // On the main page, or when no fragment could be closed, back leads to exit
                if (FragmentControl.getInstance().getTopFragment() instanceof ShowMainFragment
                        || !FragmentControl.getInstance().closeCurrentFragment()) {
                    handleExit();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * For example, a first back at 0 s shows the toast and starts a 3000 ms timer; a second back
     * at 2 s finishes and exits the app, while one at 4 s only shows the toast again and restarts
     * the timer.
     */
    private void handleExit() {
        if (this.backPressedOnce) {
            finish();
            App.exitApp();
            return;
        }
        this.backPressedOnce = true;
        ToastUtils.show("再按一次退出应用");
        if (this.exitTimer == null) {
            this.exitTimer = new DelayedTask(new DelayedTask.DelayedTaskCallback() {
                @Override
                public void onTimeout(DelayedTask task) {
                    MainActivity.this.backPressedOnce = false;
                }
            });
        } else {
            // Resetting before start lets an existing timer be started again for a new prompt.
            this.exitTimer.reset();
        }
        this.exitTimer.start(3000);
    }

    /**
     * The controller is paused, then on the first pause only the cache is saved off the main
     * thread, then app observers are told of the pause.
     */
    protected final void onPause() {
        super.onPause();
        StatisticsUtils.onPause(this);
        if (this.controller != null) {
            this.controller.onPause();
        }
        if (this.isFirstPause) {
            this.isFirstPause = false;
            ThreadUtils.runOnBackground(new Runnable() {
                public void run() {
                    // Raises the thread's nice value so the cache save competes less with the UI
                    // thread.
                    Process.setThreadPriority(10);
                    CacheManager.getInstance().save();
                }
            });
        }
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
            public void call() {
                ob.onPause();
            }
        });
    }

    /**
     * Mirrors onPause: statistics, controller, then app observers.
     */
    protected final void onResume() {
        super.onResume();
        StatisticsUtils.onResume(this);
        if (this.controller != null) {
            this.controller.onResume();
        }
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
            public void call() {
                ob.onResume();
            }
        });
    }

    /**
     * Observers get the chance to release memory before super.onLowMemory and the garbage
     * collection request.
     */
    public void onLowMemory() {
        ObserverManager.notifyObservers(ObserverType.OBSERVER_APP, new ObserverManager.ObserverCallback<AppEvent>() {
            public void call() {
                ob.onLowMemory();
            }
        });
        super.onLowMemory();
        System.gc();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * The dialog is built once and reused; it is not cancelable, so only dismissProgressDialog
     * closes it, and show is skipped when it is already showing.
     */
    private void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(this);
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("请稍候...");
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Two separate if/else chains run in turn: the first handles the camera (100), crop (102), SSO
     * and head-pick results, the second the H5 pick and crop and the Tencent login and share
     * results. The 100 branch returns, so such a result never reaches the second chain.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri selectPic = null;
        Logger.debug("MainActivity", "requestCode = " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        AppInfo.onActivityVisibility(this, false);
        // With no data URI, the image is taken from the temp file whose name is
        // stored under "pic_temp_mine_menu" (default "temp").
        if (resultCode == RESULT_OK && requestCode == 100) {
        	if (data != null && data.getData() != null) {
            	selectPic = data.getData();
            } else {
            	String fileName = ConfigManager.getString("", "pic_temp_mine_menu", "temp");
            	selectPic = Uri.fromFile(new File(DirUtils.getStorageDir(DirUtils.DIR_TEMP_PIC), fileName));
            }
            DisplayMetrics dm = new DisplayMetrics();
            getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (selectPic != null) {
                // The image is cropped to 300 x 300 under request code 102, so the crop result
                // comes back to the 102 branch below.
                startCrop(selectPic, 300, 300, 102);
                return;
            } else {
                ToastUtils.show("相机没有提供图片哦，请换个相机试试");
                return;
            }
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            if (data != null && data.getData() != null) {
                selectPic = data.getData();
            }
            // The crop result is decoded from its URI path; with no data URI, nothing is decoded
            // and no observer is notified.
            final Bitmap b = selectPic != null ? BitmapFactory.decodeFile(selectPic.getPath()) : null;
            if (b != null) {
                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<UserPicEvent>() {
                    public void call() {
                        ob.setUserPicBitmap(true, b);
                    }
                });
            }

        } else if (requestCode == 32973) {
            if (ThirdPartyAuthManager.getSsoHandler() != null) {
                ThirdPartyAuthManager.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
            }
        } else if ((requestCode < 5656 || requestCode > 6656) && resultCode == RESULT_OK && requestCode == REQUEST_PICK_HEAD_PIC) {
            selectPic = data.getData();
            Bitmap photo = null;
            if (selectPic != null) {
                String path = selectPic.getPath();
                photo = BitmapLoader.decodeSampledFile(path, 600, 600);
            }
            if (photo == null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photo = (Bitmap) extras.get("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                }
            }
            uploadHeadPicture(photo);
        }

        // H5 picture pick. Without a data URI, the temp file named under "pic_temp_web_h5" in
        // the temp picture dir is used.
        if (resultCode == RESULT_OK && requestCode == REQUEST_H5_PICK_PIC) {
            if (data == null || data.getData() == null) {
                String path2 = ConfigManager.getString("", "pic_temp_web_h5", "");
                File protraitFile = new File(DirUtils.getStorageDir(DirUtils.DIR_TEMP_PIC), path2);
                selectPic = Uri.fromFile(protraitFile);
            } else {
                selectPic = data.getData();
            }
            DisplayMetrics dm = new DisplayMetrics();
            getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (selectPic == null) {
                ToastUtils.show("相机没有提供图片哦，请换个相机试试");
            } else {
                // Content URIs are resolved to a file path, so observers receive a path rather
                // than a URI.
                final String path4 = getPathFromUri(selectPic);
                Logger.info("MainActivity", "裁剪前图片路径：：：" + path4);
                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<UserPicEvent>() {
                    public void call() {
                        ob.setUserPicPath(true, path4);
                    }
                });
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_H5_CROP_PIC) {
            final Uri userPicUri = data.getData();
            if (userPicUri != null) {
                Logger.info("MainActivity", "裁剪后图片路径：：：" + userPicUri.getPath());
                ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<UserPicEvent>() {
                    public void call() {
                        ob.setUserPicPath(true, userPicUri.getPath());
                    }
                });
            }

        } else if (requestCode == 11101 && resultCode == RESULT_OK) {
            // Tencent login results are handled only on RESULT_OK, while the QQ and Qzone share
            // results below are forwarded with any result code.
            Tencent.handleResultData(data, new TencentOAuthUiListener());
        } else if (requestCode == 10103) {
            TencentShareManager.getInstance().onQQActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10104) {
            TencentShareManager.getInstance().onQzoneActivityResult(requestCode, resultCode, data);
        }
    }

    private String getPathFromUri(Uri contentUri) {
        String path = null;
        if (contentUri != null) {
            if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                ContentResolver contentResolver = getContentResolver();
                if (contentResolver != null) {
                    Cursor cursor = contentResolver.query(contentUri, new String[]{"_data"}, null, null, null);
                    if (cursor != null) {
                        try {
                            int idx = cursor.getColumnIndexOrThrow("_data");
                            cursor.moveToFirst();
                            path = cursor.getString(idx);
                            return path;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on both the early return and the exception path, so the cursor
                            // is closed in every case where one was opened.
                            cursor.close();
                        }
                    }
                }
            } else {
                return contentUri.getPath();
            }
        }
        return path;
    }

    /**
     * The result returns to onActivityResult under the given requestCode; the output size,
     * rotation and return-data flags travel as extras to CropImageActivity.
     */
    public void startCrop(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("rotateEnable", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The bitmap is Base64-encoded and posted as "headPic" to a URL built from the anonymous uid,
     * sid and user name; the progress dialog is dismissed first in both callbacks.
     */
    private void uploadHeadPicture(Bitmap bitmap) {
        showProgressDialog();
        LoginInfo info = LoginManager.getInstance().getLoginInfo();
        final LoginInfo loginInfo = info;
        // Appending "" turns the uid into a String for the URL builder.
        final String anonyUid = info.getAnonyUid() + "";
        final String anonySid = loginInfo.getAnonySid();
        final String encoded = BitmapUtils.toBase64(bitmap);
        FileUploader.getInstance().uploadFile("headPic", encoded, UrlManager.getUploadHeadUrl(anonyUid, anonySid, loginInfo.getName()), new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String response) {
                MainActivity.this.dismissProgressDialog();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // Only a "succ" result with a non-empty "img" URL updates the login info,
                    // caches the encoded image under that URL and tells observers of the new
                    // picture.
                    if ("succ".equals(responseJson.getString("result"))) {
                        final String imgUrl = responseJson.getString("img");
                        if (!TextUtils.isEmpty(imgUrl)) {
                            loginInfo.setHeadPic(imgUrl);
                            loginInfo.setPic(imgUrl);
                            CacheManager.getInstance().put("SMALLPIC_CACHE", 86400, 7, imgUrl, encoded);
                            ObserverManager.notifyObservers(ObserverType.OBSERVER_USERPIC, new ObserverManager.ObserverCallback<UserPicEvent>() {
                                public void call() {
                                    ob.setUserPic(imgUrl);
                                }
                            });
                        }
                    }
                    // The server's "msg" is shown whether or not the upload succeeded; a response
                    // without it throws and no toast appears.
                    ToastUtils.show(responseJson.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                MainActivity.this.dismissProgressDialog();
                ToastUtils.show(R.string.net_error);
            }
        });
    }

    /**
     * dismiss can throw once the activity's window is gone, so the exception is caught rather than
     * crashing a late upload callback.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Weibo share results, requested in handleIntent with this activity as the handler, are
     * forwarded to ShareWeiboImpl.
     */
    public void onResponse(BaseResponse baseResponse) {
        ShareWeiboImpl.getInstance().onResponse(baseResponse);
    }

    /**
     * Only intents with extras that PushIntents classifies as type 1 are routed; every other
     * intent is dropped, and clearing the field means a held intent is routed at most once.
     */
    private void handlePendingIntent() {
        if (!(this.pendingIntent == null || this.pendingIntent.getExtras() == null)) {
            switch (PushIntents.getIntentType(this.pendingIntent)) {
                case 1:
                    IntentRouter.routeIntent(this, this.pendingIntent);
                    break;
            }
        }
        this.pendingIntent = null;
    }

    /**
     * Success and error both open the main fragment and call arrive(), so a failed location still
     * lets startup finish; an empty city name is stored as null, the same as an error.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocated(String lat, String cityName, String lng) {
            if (!MainActivity.this.isDestroyed) {
                if (TextUtils.isEmpty(cityName)) {
                    AppInfo.setCity(null);
                } else {
                    AppInfo.setCity(cityName);
                }
                FragmentNavigator.openShowMain();
                MainActivity.this.startupGate.arrive();
                Logger.info("MainActivity", "baidu LocSuccess");
            }
        }

        @Override
        public void onError(String errorcode) {
            if (!MainActivity.this.isDestroyed) {
                AppInfo.setCity(null);
                FragmentNavigator.openShowMain();
                MainActivity.this.startupGate.arrive();
                Logger.info("MainActivity", "baidu LocFailed");
            }
        }
    };

}
