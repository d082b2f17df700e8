/*
 * Runs a camera or screen live stream and the short-video tools behind one manager. Starting a
 * live first fetches the room over HTTP, then a publish signature whose LivePushInfo is kept in
 * recordInfo. A lazily created native recorder handles preview, push, reconnect, beauty levels,
 * stickers and audio mixing. The flags inited, previewing and liveStarted are shared between
 * callers, the delayed preview task and worker threads, and are mostly read and written under this
 * object's monitor. Expected order: attachPreview, onSurfaceCreated, then startPush; a push asked
 * for before the preview is ready waits for onPreviewSuccess. Outcomes reach listeners through
 * ObserverManager.
 */
package cn.zenrevik.mod.live2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.SurfaceView;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.sticker.StickerBean;
import cn.zenrevik.base.bean.videorecord.ShortRecordResult;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.image.LoginHelper;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.EmptyResult;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.LogUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.ObserverHelper;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LiveRecordMgr;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.core.observers.LiveRecordObserver;
import cn.zenrevik.event.MusicListener;
import cn.zenrevik.core.observers.adapter.LiveRecordObserverAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.audiolive.RoomJsonParser;
import cn.zenrevik.mod.init.LogReporter;
import cn.zenrevik.mod.keepalive.KeepAliveService;
import cn.zenrevik.mod.loader.HallListener;
import cn.zenrevik.ui.shortvideorecord.audio.AudioFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.raltelix.ILiveShowMediaRecorder;
import org.raltelix.LiveShowMediaRecoderST;
import org.raltelix.LiveShowMuxerNative;
import org.recorder.edit.LiveShowMediaRecorder;

public class LiveRecordImpl implements LiveRecordMgr {
	private static final String TAG = "LiveRecordImpl";
	/**
	 * Set true after StartLiveShow is issued, or after ResetLiveShow returns true; cleared by
	 * stopLive, at the start of reconnect and by destroyRecorder. While it is true, attachPreview
	 * does nothing and resume has an effect.
	 */
	private boolean liveStarted;
	/**
	 * Push info from the last successful signature request. It supplies the push URL to
	 * previewCallback, the live info to reportLiveStat and the base that restartLive updates. A
	 * successful endLive sets it back to null.
	 */
	private LivePushInfo recordInfo;
	/**
	 * The level fields hold 0 to 100 values; the setters divide by 100 before passing them on, so
	 * the default 50 reaches the recorder as 0.5f.
	 */
	private int smoothLevel = 50;//美颜系数
	private int beautyLevel = 50;//磨皮系数
	private int brightenLevel = 50;//美白系数
	private int toningLevel =  0;//色调系数
	private int musicVolume = 50;// 伴奏音量
	/**
	 * Mic volume is divided by 25 rather than 100 when applied, so the default 50 becomes a gain
	 * of 2.0f and 100 becomes 4.0f.
	 */
	private int recordVolume = 50;// 录音音量
	/**
	 * Written by the frame-rate callback that releaseResources installs and returned by
	 * getFluency; it stays 0 until the first callback.
	 */
	private float frameRate;// 美颜帧率
	private SurfaceView surfaceView;
	private ILiveShowMediaRecorder liveShowRecorder = null;

	/**
	 * The implementation is chosen once, on first use, from AppInfo.supportsBeauty.
	 * destroyRecorder drops the field, so the next call builds a fresh instance. The method is
	 * synchronized so two threads racing on first use cannot create two recorders.
	 */
	private synchronized ILiveShowMediaRecorder getLiveShowRecorder() {
		if (liveShowRecorder == null) {
			if (AppInfo.supportsBeauty()) {
				liveShowRecorder = new LiveShowMediaRecoderST();
			} else {
				liveShowRecorder = new org.raltelix.LiveShowMediaRecorder();
			}
		}
		return liveShowRecorder;
	}

	private LiveShowMediaRecorder editRecorder = null;

	/**
	 * Editing recorder for short-video compositing, created on first use. destroyRecorder does not
	 * reset it, so one instance serves every compoundVideo call.
	 */
	private synchronized LiveShowMediaRecorder getEditRecorder() {
		if (editRecorder == null) {
			editRecorder = new LiveShowMediaRecorder();
		}
		return editRecorder;
	}

	/**
	 * Set true only after StartPreview succeeds in the delayed task. Cleared by stopLive,
	 * destroyRecorder, and by onSurfaceDestroyed on beauty-capable devices.
	 */
	private boolean previewing = false;
	/**
	 * Set by attachPreview. onSurfaceCreated, startPush and reconnect refuse to work without it.
	 */
	private boolean inited = false;
    /**
     * Marks an open audio-mix session. Every AMix call apart from AMixStart is gated on it.
     */
    private boolean aMixStarted;
	/**
	 * WIDTH and HEIGHT are the default output size and the fixed size that getPreviewWidth and
	 * getPreviewHeight report.
	 */
	public static final int WIDTH = 368;
	public static final int HEIGHT = 640;
    private int outputWidth = WIDTH;
	private int outputHeight = HEIGHT;
	/**
	 * 131072 is 128 * 1024; it is only the default, and setVideoParams replaces it.
	 */
	public static final int BITRATE = 131072;
	private int outputBitrate = BITRATE;
	public static final int SAMPLE_RATE = 48000;
	private int outputSampleRate = SAMPLE_RATE;
	private int outputChannels = 2;
	/**
	 * Set when a push or reconnect begins. messageCallback sets it back to 0 after codes 0, 1 and
	 * 4, and reportLiveStat only logs while it is positive, so each attempt is reported at most
	 * once.
	 */
	private long startTime = 0;
	/**
	 * Set to STATE_ONE when the surface is created and to STATE_TWO when it is destroyed (beauty
	 * devices only). The delayed preview task only runs while it still reads STATE_ONE.
	 */
	private int previewState = 0;
	/**
	 * Cached result of loadStickers. It is filled only after a successful fetch and reused on
	 * later calls.
	 */
	private List<StickerBean> stickerList;
	/**
	 * Last sticker passed to setSticker. It is applied again after each successful preview start
	 * and cleared by clearSticker.
	 */
	private StickerBean currentSticker;

	@Override
	public void setFlash(boolean isOpen) {
		getLiveShowRecorder().setFlashMode(isOpen);
	}

	/**
	 * Camera live start. It sets liveMethod to "3" and fetches the room for the current login's
	 * rid. With no login info it returns without notifying anyone. pushUrl is not read here.
	 * record_type, orientity and aspectRatio fill asyncCreateLive's width, height and bitrate
	 * parameters, in that order.
	 */
	@Override
	public void startLiveWithParams(String title, String introduction,
			String pushUrl, String category_id, int record_type, int orientity, int aspectRatio) {
		liveMethod = "3";
		if (LoginManager.getUserInfoMgr().getLoginInfo() != null) {
			final String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
			final String sid = LoginManager.getUserInfoMgr().getCurrentUserSid();
			final String rid = LoginManager.getUserInfoMgr().getLoginInfo().getRid();
			String requestUrl = LoginManager.getRoomMgr().buildRoomUrl(rid,
                    AppInfo.getDeviceHash());
			NetRequestRunner<RoomJsonParser> request = new NetRequestRunner<RoomJsonParser>(
					requestUrl, HttpMethod.GET, RoomJsonParser.class) {

				@Override
				public void onFailure(final String msg, Throwable error) {
					ObserverHelper<LiveRecordObserver> observerHelper = new ObserverHelper<LiveRecordObserver>() {

						@Override
						public void call() {
							ob.onCreateLiveFailed(msg);
						}
					};
					ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD,
							observerHelper);
				}

				@Override
				public void onSuccess(final RoomJsonParser roomJson) {
					// A null body or missing room info ends the flow silently, so listeners get
					// neither success nor failure.
					if (roomJson == null || roomJson.roomInfo == null) {
						return;
					}
                    // Livestatus "2" stops the start before any signature is requested, and
                    // listeners receive the repetition message.
                    if ("2".equals(roomJson.roomInfo.getLivestatus())) {
                        ObserverHelper<LiveRecordObserver> observerHelper = new ObserverHelper<LiveRecordObserver>() {
                            @Override
                            public void call() {
                                ob.onCreateLiveFailed(MainActivity.getInstance().getResources().getString(R.string.recording_repetition));
                            }
                        };
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, observerHelper);
                    } else {
                        asyncCreateLive(roomJson, uid, sid, rid, title, introduction,
                                category_id, record_type, orientity, aspectRatio);
                    }
				}
			};
			ThreadUtils.runRequest(request);
		}
	}

	/**
	 * Requests the publish signature for a camera live. recordInfo is stored straight from the
	 * network callback, while the user id stamp, the room attachment and the success notice run
	 * later on the observer side.
	 */
	private void asyncCreateLive(final RoomJsonParser roomJson, final String uid,
								 final String sid, String rid, String title, String introduction,
								 String category_id, int width, int height, int bitrate) {
		String recordSigUrl = UrlManager.getPublishLiveSigUrl(uid, sid, rid, title,
				introduction, category_id, width, height, bitrate);
		Logger.error(TAG, "asynCreateLive recordSigUrl:" + recordSigUrl);
		NetRequestRunner<LivePushInfo> request = new NetRequestRunner<LivePushInfo>(
				recordSigUrl, HttpMethod.GET, LivePushInfo.class) {
			@Override
			public void onFailure(final String msg, Throwable error) {
				ObserverHelper<LiveRecordObserver> helper = new ObserverHelper<LiveRecordObserver>() {

					@Override
					public void call() {
						ob.onCreateLiveFailed(msg);
					}
				};
				ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, helper);
			}

			@Override
			public void onSuccess(final LivePushInfo info) {
				if (info.isSuccess()) {
					recordInfo = info; // at once: a stop answer may come before the helper below runs
				}
				ObserverHelper<LiveRecordObserver> helper = new ObserverHelper<LiveRecordObserver>() {

					@Override
					public void call() {
						if (info.isSuccess()) {
							info.liveInfo.setId(LoginManager.getUserInfoMgr().getCurrentUserId());
                            // The room info comes from the earlier room request, not from the
                            // signature answer. The status check just below repeats the one made
                            // before the request.
                            info.roomInfo = roomJson.roomInfo;
                            if ("2".equals(info.roomInfo.getLivestatus())) {
                                ob.onCreateLiveFailed(MainActivity.getInstance().getResources().getString(R.string.recording_repetition));
                            } else {
                                ob.onCreateLiveSuccess(info);
								// The live method "3" is recorded on the room manager's current
								// room only after listeners have received onCreateLiveSuccess.
								LoginManager.getRoomMgr().getCurrentRoomInfo().setLiveMethod("3");
                            }
						} else {
							ob.onCreateLiveFailed(info.getStrMsg());
						}
					}
				};
				ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, helper);
			}
		};
		ThreadUtils.runRequest(request);
	}

	/**
	 * Re-requests a signature for an existing live. Without a prior recordInfo it fails at once
	 * with an empty message. On success only recordInfo.liveInfo is replaced, so the push URL and
	 * createTime of the first signature stay in place.
	 */
	@Override
	public void restartLive(String title, String introduction, String pushUrl,
			String category_id, int screen, int orientity, int aspectRatio) {
		if (recordInfo == null) {
			LiveObserverDispatch.notifyRestartLiveFailed("");
			return;
		}
		String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
		String sid = LoginManager.getUserInfoMgr().getCurrentUserSid();
		String rid = LoginManager.getUserInfoMgr().getLoginInfo().getRid();
		String recordSigUrl = UrlManager.getPublishLiveSigUrl(uid, sid, rid,
				title, introduction, category_id, screen, orientity, aspectRatio);
		Logger.error(TAG, "asynGetLiveSig recordSigUrl:" + recordSigUrl);
		NetRequestRunner<LivePushInfo> request = new NetRequestRunner<LivePushInfo>(
				recordSigUrl, HttpMethod.GET, LivePushInfo.class) {

			@Override
			public void onFailure(String msg, Throwable error) {
				LiveObserverDispatch.notifyRestartLiveFailed(msg);
			}

			@Override
			public void onSuccess(LivePushInfo info) {
				if (info.isSuccess()) {
					info.liveInfo.setId(LoginManager.getUserInfoMgr().getCurrentUserId());
					// Checked again because a successful endLive can set recordInfo to null while
					// this request is in flight.
					if (recordInfo != null) {
						recordInfo.liveInfo = info.liveInfo;
						LiveObserverDispatch.notifyRestartLiveSuccess(recordInfo);
					} else {
						LiveObserverDispatch.notifyRestartLiveFailed("");
					}
				} else {
					LiveObserverDispatch.notifyRestartLiveFailed(info.getStrMsg());
				}
			}
		};
		ThreadUtils.runRequest(request);
	}

	/**
	 * Starts a screen/mic live, not a camera switch. It sets liveMethod to "4" and takes the
	 * title, mic flag and live type from the screen-live manager. It then runs the same room check
	 * as the camera path before the mic signature request.
	 */
	@Override
	public void switchCamera() {
		liveMethod = "4";
		if (LoginManager.getUserInfoMgr().getLoginInfo() != null) {
			String title = LoginManager.getScreenLiveMgr().liveTitle;
			final Boolean micEnabled = LoginManager.getScreenLiveMgr().isMicEnabled();
			int liveType = LoginManager.getScreenLiveMgr().liveType;
			final String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
			final String sid = LoginManager.getUserInfoMgr().getCurrentUserSid();
			final String rid = LoginManager.getUserInfoMgr().getLoginInfo().getRid();
			final String liveTitle = title;
			final int type = liveType;
			String requestUrl = LoginManager.getRoomMgr().buildRoomUrl(rid,
                    AppInfo.getDeviceHash());
			NetRequestRunner<RoomJsonParser> request = new NetRequestRunner<RoomJsonParser>(
					requestUrl, HttpMethod.GET, RoomJsonParser.class) {

				@Override
				public void onFailure(final String msg, Throwable error) {
					ObserverHelper<LiveRecordObserver> observerHelper = new ObserverHelper<LiveRecordObserver>() {

						@Override
						public void call() {
							ob.onCreateLiveFailed(msg);
						}
					};
					ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD,
							observerHelper);
				}

				@Override
				public void onSuccess(final RoomJsonParser roomJson) {
					if (roomJson == null || roomJson.roomInfo == null) {
						return;
					}
                    if ("2"
							.equals(roomJson.roomInfo
									.getLivestatus())) {
                        ObserverHelper<LiveRecordObserver> observerHelper = new ObserverHelper<LiveRecordObserver>() {

							@Override
							public void call() {
								ob.onCreateLiveFailed(MainActivity
										.getInstance()
										.getResources()
										.getString(
												R.string.recording_repetition));
							}
						};
						ObserverManager.asyncNotify(
								ObserverType.OBSERVER_LIVERECORD,
								observerHelper);
					} else {

                        // micEnabled is a Boolean and is unboxed inside asyncCreateLive, so a null
                        // from isMicEnabled would throw there.
                        asyncCreateLive(roomJson, uid, sid, rid, liveTitle, micEnabled, type);
                    }
				}
			};
			ThreadUtils.runRequest(request);
		}
	}

	/**
	 * Mic/screen variant of the signature request. Unlike the camera variant, recordInfo is
	 * assigned inside the observer call, and the room's live method becomes "4".
	 */
	private void asyncCreateLive(final RoomJsonParser roomJson, final String uid,
			final String sid, String rid, final String liveTitle,
			final Boolean micEnabled, final int liveType) {
		String recordSigUrl = UrlManager.getPublishMicLiveSigUrl(uid, sid, rid,
				liveTitle, micEnabled.booleanValue(), liveType);
		Logger.error(TAG, "asynCreateLive recordSigUrl:" + recordSigUrl);
		NetRequestRunner<LivePushInfo> request = new NetRequestRunner<LivePushInfo>(
				recordSigUrl, HttpMethod.GET, LivePushInfo.class) {
			@Override
			public void onFailure(final String msg, Throwable error) {
				ObserverHelper<LiveRecordObserver> helper = new ObserverHelper<LiveRecordObserver>() {

					@Override
					public void call() {
						ob.onCreateLiveFailed(msg);
					}
				};
				ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, helper);
			}

			@Override
			public void onSuccess(final LivePushInfo info) {
				ObserverHelper<LiveRecordObserver> helper = new ObserverHelper<LiveRecordObserver>() {

					@Override
					public void call() {
						if (info.isSuccess()) {
							recordInfo = info;
							info.liveInfo.setId(LoginManager.getUserInfoMgr().getCurrentUserId());
							info.roomInfo = roomJson.roomInfo;
                            if ("2".equals(info.roomInfo.getLivestatus())) {
                                ob.onCreateLiveFailed(MainActivity.getInstance().getResources()
                                        .getString(R.string.recording_repetition));
                            } else {
                                ob.onCreateLiveSuccess(info);
								LoginManager.getRoomMgr().getCurrentRoomInfo()
										.setLiveMethod("4");
                            }
						} else {
							ob.onCreateLiveFailed(info.getStrMsg());
						}
					}
				};
				ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD, helper);
			}
		};
		ThreadUtils.runRequest(request);
	}

	/**
	 * Sends the stop request for the logged-in user. type is sent as "1" or "0". With no login
	 * info, nothing is sent and nobody is notified.
	 */
	@Override
	public void endLive(boolean type) {
		LoginInfo loginInfo = LoginManager.getUserInfoMgr().getLoginInfo();
		if (loginInfo != null) {
			String url = UrlManager.getStopLiveUrl(loginInfo.getId(),
					loginInfo.getSid(), loginInfo.getRid());
			NetRequestRunner<LiveRecordResult> stopRequest = new NetRequestRunner<LiveRecordResult>(
					url, HttpMethod.GET, LiveRecordResult.class) {
				@Override
				public void onFailure(String msg, Throwable error) {
					LiveObserverDispatch.notifyStopLiveFailed(msg);
				}

				@Override
				public void onSuccess(LiveRecordResult liveRecord) {
					if (liveRecord.isSuccess()) {
						if (recordInfo != null) {
							// The reported live time is made relative to the signature's
							// createTime: a server value of 5000 with createTime 1200 is reported
							// as 3800. recordInfo is cleared afterwards, so a second stop answer
							// passes the server value unchanged.
							liveRecord.setLiveTime(liveRecord.getLiveTime() - recordInfo.createTime);
							recordInfo = null;
						}
						LiveObserverDispatch.notifyStopLiveSuccess(liveRecord);
					} else {
						LiveObserverDispatch.notifyStopLiveFailed(liveRecord.getStrMsg());
					}
				}
			};
			stopRequest.addParam("type", type ? "1" : "0");
			ThreadUtils.runRequest(stopRequest);
		}

	}

	// ---------------------------------------------------------------- 短视频（getShortVideoMgr的调用名）

	/** 录制页标题栏右边的按钮：切换前后摄像头（startPreview里切换；switchCamera是开录屏直播） */
	public void onTitleRightClick() {
		startPreview();
	}

	/** 开播提醒：把提醒的话推送给粉丝 */
	@Override
	public void sendRemind(String content) {
		String domainUrl = UrlManager.getLivePushUrl(
				LoginManager.getUserInfoMgr().getCurrentUserId(),
                LoginManager.getUserInfoMgr().getCurrentUserSid(), content);
		final HttpResultData<Object> result = new HttpResultData<Object>();
		NetRequestRunner<EmptyResult> request = new NetRequestRunner<EmptyResult>(
				domainUrl, HttpMethod.GET, EmptyResult.class) {

			@Override
			public void onFailure(String msg, Throwable error) {
				result.code = -1102;
				result.msg = msg;
				LiveObserverDispatch.notifyPushUrlResult(result);
			}

			@Override
			public void onSuccess(EmptyResult empty) {
				if (empty.isSuccess()) {
					result.code = 1;
					LiveObserverDispatch.notifyPushUrlResult(result);
				} else {
					result.code = empty.getStatus();

					if (38 == result.code) {
						result.msg = "今日已使用过2次";
					} else if (45 == result.code) {
						result.msg = "间隔时间不能小于1小时";
					} else {
						result.msg = empty.getStrMsg();
					}
					LiveObserverDispatch.notifyPushUrlResult(result);
				}
			}
		};
		ThreadUtils.runRequest(request);
	}

	/**
	 * Has no effect until a signature has been stored in recordInfo.
	 */
	@Override
	public void setLiveInfo(LiveInfo liveInfo) {
		if (recordInfo != null) {
			recordInfo.liveInfo = liveInfo;
		}
	}

	/**
	 * While a live is running, the call returns without touching the recorder or the stored view.
	 * Otherwise it binds the view, passes whether beauty is supported, and marks the manager
	 * inited.
	 */
	@Override
	public synchronized void attachPreview(Context ctx, SurfaceView preview) {
		if (liveStarted) {
			return;
		}
		getLiveShowRecorder().Setview(ctx, preview,
				AppInfo.supportsBeauty() ? true : false);
		surfaceView = preview;
		inited = true;
	}

	/**
	 * Stores the output settings and applies them at once. They are applied again right before
	 * StartPreview and StartLiveShow, so values set early still hold after a recorder is
	 * recreated.
	 */
	@Override
	public synchronized void setVideoParams(int videoWidth, int videoHeight,
			int videoBitrate, int sampleRate, int channels) {
		outputWidth = videoWidth;
		outputHeight = videoHeight;
		outputBitrate = videoBitrate;
		outputSampleRate = sampleRate;
		outputChannels = channels;
		getLiveShowRecorder().SetOutPutInfo(outputWidth, outputHeight,
				outputBitrate, outputSampleRate);
	}

	/**
	 * Without a prior attachPreview this only trips LogUtils.check. Otherwise it marks the surface
	 * live and schedules the preview start 800 ms later.
	 */
	@Override
	public synchronized void onSurfaceCreated() {
		if (!inited) {
			LogUtils.check(false);
		} else {
			previewState = RecordState.STATE_ONE;
			// start the camera preview after a short delay, unless it was cancelled meanwhile
			ObserverManager.postDelayed(800, new ObserverManager.EventCallback() {
				@Override
				public void call() {
					// The delayed task takes the same monitor as the public methods, so its check
					// of previewState and previewing cannot interleave with stopLive or startPush.
					synchronized (LiveRecordImpl.this) {
						if (previewState == RecordState.STATE_ONE
								&& !previewing) {
							// Keep-alive locks are taken before the camera starts. destroyRecorder
							// is the method in this class that releases them.
							KeepAliveService.acquireLocks();
							getLiveShowRecorder().SetOutPutInfo(outputWidth,
									outputHeight, outputBitrate,
									outputSampleRate);
							boolean success;
							// A RuntimeException from StartPreview counts as a failed start, so
							// listeners get onPreviewFailed instead of a crash.
							try {
								success = getLiveShowRecorder().StartPreview();
							} catch (RuntimeException e) {
								e.printStackTrace();
								success = false;
							}
							if (!success) {
								ObserverHelper<LiveRecordObserver> observerHelper = new ObserverHelper<LiveRecordObserver>() {

									@Override
									public void call() {
										ob.onPreviewFailed();
									}
								};
								ObserverManager.asyncNotify(
										ObserverType.OBSERVER_LIVERECORD,
										observerHelper);
								// Returns before previewing is set, so startPush keeps waiting and
								// isPreviewReady stays false.
								return;
							} else {
								// Stored beauty, whitening and toning values and the current
								// sticker are pushed to the new preview, so choices made before
								// the camera ran take effect.
								setBeautyLevel(beautyLevel);
								setWhiteLevel(brightenLevel);
								setToningLevel(toningLevel);
								if (currentSticker != null) {
									setSticker(currentSticker);
								}
							}
							previewing = true;
							ObserverHelper<LiveRecordObserver> observerHelper = new ObserverHelper<LiveRecordObserver>() {

								@Override
								public void call() {
									ob.onPreviewSuccess();
								}
							};
							ObserverManager.asyncNotify(ObserverType.OBSERVER_LIVERECORD,
									observerHelper);
						}
					}
				}
			});
		}
	}

	/**
	 * Only beauty-capable devices clear previewing and mark STATE_TWO here. The STATE_TWO mark
	 * stops a pending delayed start from going ahead. On other devices the flags stay unchanged.
	 * The method does not take the monitor.
	 */
	@Override
	public void onSurfaceDestroyed() {
		if (AppInfo.supportsBeauty()) {
			if (previewing) {
				previewing = false;
			}
			previewState = RecordState.STATE_TWO;
		}
	}

	@Override
	public boolean isPreviewReady() {
		return previewing;
	}

	/**
	 * Without inited it only logs. Without a running preview it registers previewCallback and
	 * returns. That callback later calls startPush with recordInfo's push URL, not with the
	 * pushUrl given here.
	 */
	@Override
	public synchronized void startPush(final String pushUrl) {
		if (!inited) {
			LogUtils.check(false);
			Logger.info(TAG, "isInited is false");
		} else {
			if (!previewing) {
				Logger.info(TAG, "isPreviewing is false");
				// start pushing once the preview reports success
				ObserverManager.attach(ObserverType.OBSERVER_LIVERECORD,
						previewCallback);
				return;
			}
			// The native start runs on a worker thread under the monitor, so the caller is not
			// blocked. previewing is read again there because it may have changed since this
			// check.
			ThreadUtils.runInThread(new Runnable() {
				@Override
				public void run() {
					synchronized (LiveRecordImpl.this) {
						Logger.info(TAG, "startLiveRecord runThread begin");
						if (!previewing) {
							KeepAliveService.acquireLocks();
						}
						getLiveShowRecorder().SetOutPutInfo(outputWidth,
								outputHeight, outputBitrate, outputSampleRate);
						// startTime marks the attempt so the connect code from messageCallback can
						// be timed in reportLiveStat.
						startTime = System.currentTimeMillis();
						getLiveShowRecorder().StartLiveShow(pushUrl,
								messageCallback);
						liveStarted = true;
						Logger.info(TAG, "startLiveRecord runThread end");
					}
				}
			});
		}
	}

	@Override
	public void init() {
	}

	@Override
	public void release() {
	}

	/**
	 * Queues the stop on a worker thread. It stops the recorder only if a live or preview is
	 * active and then clears both flags. Keep-alive locks and the recorder instance are left in
	 * place.
	 */
	@Override
	public synchronized void stopLive() {
		ThreadUtils.runInThread(new Runnable() {

			@Override
			public void run() {
				synchronized (LiveRecordImpl.this) {
					if (liveStarted || previewing) {
						getLiveShowRecorder().StopLiveShow(true);
						liveStarted = false;
						previewing = false;
					}
				}
			}
		});
	}

	/**
	 * Hands the recorder the URL to use for reconnects. It runs on a worker thread under the
	 * monitor so it is ordered with the other recorder calls.
	 */
	@Override
	public void updatePushUrl(final String reconnectUrl) {
		ThreadUtils.runInThread(new Runnable() {

			@Override
			public void run() {
				synchronized (LiveRecordImpl.this) {
					getLiveShowRecorder().SetReconnectUrl(reconnectUrl);
				}
			}
		});
	}

	/**
	 * Resets the running push to a new URL on a worker thread. liveStarted is false while the
	 * reset runs and becomes true only if ResetLiveShow returns true. startTime is reset so the
	 * reconnect can be timed.
	 */
	@Override
	public void reconnect(final String url) {
		if (!inited) {
			LogUtils.check(false);
		} else {
			ThreadUtils.runInThread(new Runnable() {
				@Override
				public void run() {
					synchronized (LiveRecordImpl.this) {
						liveStarted = false;
						startTime = System.currentTimeMillis();
						boolean rs = getLiveShowRecorder().ResetLiveShow(url,
								messageCallback);
						if (rs) {
							liveStarted = true;
						}
					}
				}
			});
		}
	}

	/**
	 * Switches the camera, and does so only while a live or preview is active. If the switch
	 * throws, it shows a toast and tries the switch once more. An exception from that second try
	 * propagates. Debug builds rethrow the first exception after the retry.
	 */
	@Override
	public synchronized void startPreview() {
		if (liveStarted || previewing) {
			try {
				getLiveShowRecorder().SwitchCamera();
			} catch (RuntimeException e) {
				e.printStackTrace();
				ToastUtils.show("摄像头切换失败");
				getLiveShowRecorder().SwitchCamera();
				if (AppInfo.isDebuggable()) {
					throw e;
				}
			}
		}
	}

	@Override
	public synchronized void pause() {
		if (liveStarted || previewing) {
			getLiveShowRecorder().PauseLiveShow();
		}
	}

	/**
	 * Resumes only while liveStarted is true, so a pause taken during preview alone is not undone
	 * here.
	 */
	@Override
	public synchronized void resume() {
		if (liveStarted) {
			getLiveShowRecorder().ResumeLiveShow();
		}
	}

	@Override
	public synchronized boolean isLiveOrPreviewing() {
		if (liveStarted || previewing) {
			return true;
		}
		return false;
	}

	@Override
	public synchronized void setVisibility(int visibility) {
		Logger.info(TAG, "setVisibility begin");
		if (surfaceView != null) {
			Logger.info(TAG, "surfaceView != null");
			surfaceView.setVisibility(visibility);
		}
		Logger.info(TAG, "setVisibility end");
	}

	/**
	 * Returns the recorder's TakePicture array as is; its size and pixel layout are set by the
	 * recorder.
	 */
	@Override
	public synchronized int[] getFramePixels() {
		return getLiveShowRecorder().TakePicture();
	}

	@Override
	public synchronized int getCameraCount() {
		return getLiveShowRecorder().GetCameraCount();
	}

	@Override
	public synchronized boolean isStreaming() {
		return getLiveShowRecorder().IsUsingFrontCamera();
	}

	/**
	 * Drops the recorder reference without stopping it, so the next access builds a new one. It
	 * clears the flags and liveMethod and releases keep-alive locks. recordInfo, aMixStarted,
	 * currentSticker and the level fields survive.
	 */
	@Override
	public synchronized void destroyRecorder() {
		if (liveShowRecorder != null) {
			liveShowRecorder = null;
		}
		surfaceView = null;
		inited = false;
		liveStarted = false;
		previewing = false;
		liveMethod = null;
		KeepAliveService.releaseLocks();
	}

	/**
	 * "3" after a camera start, "4" after a screen/mic start, null before any start or after
	 * destroyRecorder.
	 */
	private String liveMethod;

	/**
	 * Despite its name, this installs the frame-rate callback on the recorder. Every frame rate is
	 * stored for getFluency. Listeners receive onFrameRate synchronously only in debuggable builds
	 * on beauty-capable devices. enableHardwareEncode routes here.
	 */
	@Override
	public void releaseResources() {
		getLiveShowRecorder().setCallBack(
				new ILiveShowMediaRecorder.ILiveShowCallBack() {
					@Override
					public void FrameRateCallBack(final float frameRate1) {
						frameRate = frameRate1;
						if (AppInfo.isDebuggable() && AppInfo.supportsBeauty()) {
							ObserverManager
									.syncNotify(ObserverType.OBSERVER_LIVERECORD,
											new ObserverHelper<LiveRecordObserver>() {
												@Override
												public void call() {
													ob.onFrameRate(frameRate1);
												}
											});
						}
					}
                });
	}

	/**
	 * One-shot listener registered by startPush while the preview is not ready. On the first
	 * success it pushes to recordInfo's URL, if a signature exists, and then detaches itself
	 * either way.
	 */
	LiveRecordObserverAdapter previewCallback = new LiveRecordObserverAdapter() {
		@Override
		public void onPreviewSuccess() {
			Logger.info(TAG, "ILiveRecord_onPreviewSuccess");
			if (recordInfo != null) {
				String pushUrl = recordInfo.getPushStreamUrl();
				startPush(pushUrl);
			}
			ObserverManager.detach(ObserverType.OBSERVER_LIVERECORD, previewCallback);
		}
	};

	/**
	 * Maps the native codes to observer calls, synchronously. Codes 0, 1 and 4 also report stats
	 * and zero startTime. Example: a push started at t=1000 and code 0 at t=1800 logs a cost of
	 * 800, while code 1 logs -1. Unknown codes are only logged.
	 */
	LiveShowMuxerNative.OnMessageCallback messageCallback = new LiveShowMuxerNative.OnMessageCallback() {
		@Override
		public void onMessageCallback(final int code) {
			ObserverManager.syncNotify(ObserverType.OBSERVER_LIVERECORD,
					new ObserverHelper<LiveRecordObserver>() {

						@Override
						public void call() {
							switch (code) {
							case -1:
								ob.onConnectError();
								break;
							case 0:
								reportLiveStat(true);
								ob.onConnectSuccess();
								startTime = 0;
								break;
							case 1:
								reportLiveStat(false);
								ob.onConnectClose();
								startTime = 0;
								break;
							case 2:
								ob.onIOException();
								break;
							case 3:
								ob.onStreamingError();
								break;
							case 4:
								reportLiveStat(true);
								ob.onReconnectSuccess();
								startTime = 0;
								break;
							case 5:
								ob.onMarkTimestamp();
								break;
							default:
								break;
							}
						}
					});
			Logger.info("MessageCallBack", "code: " + code);
		}
	};

	/**
	 * Values stored in previewState.
	 */
	private interface RecordState {
		int STATE_ONE = 1;
		int STATE_TWO = 2;
		int STATE_THREE = 3;
	}

	/**
	 * Returns aMixStarted, the audio-mix flag; isInternalRecording and isAccompanyPlaying return
	 * the same value.
	 */
	@Override
	public boolean isFrontCamera() {
		return aMixStarted;
	}

	/**
	 * Returns -20 without calling the recorder when a session is already open. Otherwise the flag
	 * is set before AMixStart, so it stays true whatever session id comes back.
	 */
	@Override
	public int startInternalRecord() {
        int sessionId;
        if (aMixStarted) {
            sessionId = -20;
        } else {
            aMixStarted = true;
            sessionId = getLiveShowRecorder().AMixStart();
        }
		return sessionId;
	}

    @Override
	public String getInternalRecordError() {
        // Null when no mix session is open; the recorder is not asked then.
        return aMixStarted ? getLiveShowRecorder().AMixGetError() : null;
    }

    @Override
	public void setAccompanyPaused(boolean pause) {
        if (aMixStarted) {
            getLiveShowRecorder().AMixPause(pause);
        }
    }

    @Override
    public boolean stopInternalRecord() {
        // The flag is cleared before AMixStop. The method returns AMixStop's result, or false when
        // no session was open.
        boolean stop = false;
        if (aMixStarted) {
            aMixStarted = false;
            stop = getLiveShowRecorder().AMixStop();
        }
        return stop;
    }

    @Override
    public int getAccompanyVolume() {
        return musicVolume;
    }

    /**
     * Ignored, and musicVolume left unchanged, unless a mix session is open. The volume goes to
     * the audio-mix manager, not to this class's recorder.
     */
    @Override
    public void setMusicVolume(int volume) {
        if (aMixStarted) {
            musicVolume = volume;
            LoginManager.getAudioMixMgr().setMusicVolume(volume);
        }
    }

    @Override
    public int getMicVolume() {
        return recordVolume;
    }

    @Override
    public void setMicVolume(int volume) {
        recordVolume = volume;
        getLiveShowRecorder().AMixSetRecordVolume(volume / 25.0f);
    }

    @Override
    public int getSmoothLevel() {
        return smoothLevel;
    }

    /**
     * Sends the same value to both the smoothing and brightening settings of the recorder, but
     * stores only smoothLevel. brightenLevel keeps its old value for getWhiteLevel and for
     * reapplication after preview.
     */
    @Override
    public void setSmoothLevel(int smoothLevel) {
        this.smoothLevel = smoothLevel;
        getLiveShowRecorder().setSmoothLevel(smoothLevel / 100.0f);
        getLiveShowRecorder().setBrightenLevel(smoothLevel / 100.0f);
    }

    @Override
    public int getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public int getWhiteLevel() {
        return brightenLevel;
    }

    @Override
    public int getToningLevel() {
        return toningLevel;
    }

    /**
     * beautyLevel drives the recorder's smoothing setting: level 80 is sent as 0.8f.
     */
    @Override
    public void setBeautyLevel(int level) {
        beautyLevel = level;
        getLiveShowRecorder().setSmoothLevel(beautyLevel / 100.0f);
    }

    @Override
    public void setWhiteLevel(int level) {
        brightenLevel = level;
        getLiveShowRecorder().setBrightenLevel(brightenLevel / 100.0f);
    }

    @Override
    public void setToningLevel(int level) {
        toningLevel = level;
        getLiveShowRecorder().setToningLevel(toningLevel / 100.0f);
    }

    /**
     * Logs only when a push start time and a signature with live info exist. costTime is the
     * elapsed milliseconds for a success, -1 otherwise. The current user id fills two arguments of
     * sendLog.
     */
    private void reportLiveStat(boolean isOK) {
        long costTime = -1;
        if (startTime > 0 && recordInfo != null && recordInfo.liveInfo != null) {
            String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
            LiveInfo lv = recordInfo.liveInfo;
            if (isOK) {
                costTime = System.currentTimeMillis() - startTime;
            }
            LogReporter.sendLog(uid, lv.getOp(), costTime, uid, lv.getUrl());
        }
    }

    /** 预览宽度 */
    @Override
    public int getPreviewWidth() {
        return WIDTH;
    }

    /** 预览高度 */
    @Override
    public int getPreviewHeight() {
        return HEIGHT;
    }

    /** 推流帧率 */
    @Override
    public float getFluency() {
        return frameRate;
    }

    /**
     * Same value that getRecordMode returns.
     */
    @Override
    public String getLiveMethod() {
        return liveMethod;
    }

    /**
     * audioPath is given to the editor as the video source and srcPath as the audio source.
     * thumPath is the output path. Setup runs on the caller's thread. Thumbnailing into picPath
     * and VideoEditStart run on a worker, and listeners get onVideoEdited with thumPath after
     * VideoEditStart returns.
     */
    @Override
    public void compoundVideo(String audioPath, String srcPath, final String thumPath, final String picPath) {
        getEditRecorder().VideoEditSetVideoSource(audioPath, true);
        getEditRecorder().VideoEditSetAudioSource(srcPath);
        getEditRecorder().VideoEditSetOutputPath(thumPath);
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                getEditRecorder().VideoEditGenrateThumnail(picPath, "thum_", 1, 1, 10, WIDTH, HEIGHT);
                getEditRecorder().VideoEditStart();
                ToastUtils.show("");
                ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onVideoEdited(thumPath);
                    }
                };
                ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
            }
        });
    }

    /** 截取srcPath中startTime到endTime（毫秒）的一段存到filePath */
    @Override
    public void cutMusic(final String srcPath, final String filePath, final int startTime, final int endTime) {
		// An existing file at the target path is deleted synchronously, before the export is
		// queued.
		final File file = new File(filePath);
		if (file.exists())
			file.delete();
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AudioFile.create(srcPath, null, 0).exportTimeRange(file, startTime, endTime);
                    ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                        @Override
                        public void call() {
                            ob.onAudioExported(filePath);
                        }
                    };
                    ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
                } catch (IOException e) {
                    e.printStackTrace();
                    ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                        @Override
                        public void call() {
                            ob.onAudioExportFailed();
                            ToastUtils.show("");
                        }
                    };
                    ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    ToastUtils.show("词曲数据不一致，请选择其他歌曲");
                    ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                        @Override
                        public void call() {
                            ob.onAudioExportFailed();
                        }
                    };
                    ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO,	observerHelper);
                }
            }
        });
	}

    /** 上传封面图片 */
    @Override
    public void uploadCover(final String picPath) {
        final String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
        ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
                final HttpResultData<String> result = uploadCoverPic(uid, picPath);
				ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
					@Override
					public void call() {
						ob.onCoverUploaded(result);
					}
				};
				ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
			}
		});
    }

    /**
     * Blocking; callers run it off the main thread. A file that cannot be decoded fails with
     * -1102. Otherwise the bitmap is re-encoded as JPEG at quality 100 and posted as raw bytes. A
     * JSON stat of 200 yields code 1; any other stat is copied into code; a bad body yields -1102.
     */
    private HttpResultData<String> uploadCoverPic(String uid, String picPath) {
        String cover = picPath;
        Bitmap bitmap = BitmapFactory.decodeFile(cover);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        final HttpResultData<String> result = new HttpResultData<String>();
        if (bitmap == null) {
            result.code = -1102;
            result.msg = "封面图片读取失败";
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] fileBytes = os.toByteArray();
            HttpRequest request = new HttpRequest();
            request.setHeader("", uid);
            request.setHeader("", "exampleApp");
			request.setHeader("comp", "39");
			request.setHeader("src", "Android");
            request.setHeader("Content-Type", "application/octet-stream");
            HttpResponse response = request.post(UrlManager.getCoverUploadUrl(uid), fileBytes);
            if (response == null || !response.isOk() || response.getBody() == null) {
                result.code = -1102;
                result.msg = "";
            } else {
                String dataResult = response.getBody();
                Logger.info(TAG, "uploadShortVideoPic result:" + dataResult);
                try {
                    JSONObject jsonObject = new JSONObject(dataResult);
                    int stat = jsonObject.optInt("stat");
                    if (200 == stat) {
                        result.code = 1;
                        result.data = jsonObject.optString("");
                    } else {
                        result.code = stat;
                        result.msg = jsonObject.optString("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.code = -1102;
                    result.msg = "";
                }
            }
        }
        return result;
    }

    /** 上传合成好的视频 */
    @Override
    public void uploadVideo(final String picPath) {
        final String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> fileBytes = new HashMap<String, String>();
                fileBytes.put("file1", picPath);
                LoginHelper.getInstance().upload(null, fileBytes, UrlManager.getChangbaUploadUrl(uid), new LoginHelper.UploadCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.info(TAG, "uploadShortVideo onSuccess:" + result);
                        final HttpResultData<String> data = new HttpResultData<String>();
                        // the response is '|'-separated; the second field holds the video id
                        String[] videoUrl = result.split("\\|");
                        // More than two fields are required: "a|b|c" succeeds with data "b", while
                        // "a|b" fails even though a second field exists.
                        if (videoUrl.length > 2) {
                            data.code = 1;
                            data.data = videoUrl[1];
                        } else {
                            data.code = -1102;
                            data.msg = "上传视频失败";
                        }
                        ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                            @Override
                            public void call() {
                                ob.onVideoUploaded(data);
                            }
                        };
                        ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
                    }

                    @Override
                    public void onProgress(final int progress) {
                        Logger.info(TAG, "uploadShortVideo onProgress:" + progress);
                        ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                            @Override
                            public void call() {
                                ob.onUploadProgress(progress);
                            }
                        };
                        ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
                    }

                    @Override
                    public void onFail(String message) {
                        Logger.info(TAG, "uploadShortVideo onFail:" + message);
                        ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                            @Override
                            public void call() {
                                final HttpResultData<String> data = new HttpResultData<String>();
                                data.code = -1102;
                                data.msg = "";
                                ob.onVideoUploaded(data);
                            }
                        };
                        ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
                    }
                });
            }
        });
    }

    /** 发布短视频记录 */
    @Override
    public void publishRecord(final ShortRecordResult record) {
        final String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
        final String sid = LoginManager.getUserInfoMgr().getCurrentUserSid();
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                String url = UrlManager.getPersonShowPublishUrl(
                        record.prepareStart.music.getName(),
						record.prepareStart.music.getId(),
						record.prepareStart.music.getArtist(),
						record.shortVideoID,
						record.picURL,
						(record.prepareStart.endTime - record.prepareStart.beginTime) / 1000f,
						uid, sid,
						record.prepareStart.beginTime / 1000f,
						record.prepareStart.endTime / 1000f);
                Logger.info(TAG, "publishShortVideo url:" + url);
                HttpRequest request = new HttpRequest();
                HttpResponse response = request.get(url);
                final HttpResultData<String> result = new HttpResultData<String>();
                if (response == null || !response.isOk() || response.getBody() == null) {
                    result.code = -1102;
                    result.msg = "";
                } else {
                    String dataResult = response.getBody();
                    Logger.info(TAG, "publishShortVideo dataResult:" + dataResult);
                    try {
                        JSONObject jsonObject = new JSONObject(dataResult);
                        String success = jsonObject.optString("success");
                        if ("true".equals(success)) {
                            result.code = 1;
                            result.data = jsonObject.optString("showId");
							StatisticsUtils.onEvent("bk_upload_success");
                        } else {
                            result.code = -1102;
                            result.msg = jsonObject.optString("msg");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.code = -1102;
                        result.msg = "";
                    }
                }
                ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onVideoPublished(result);
                    }
                };
                ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
            }
        });
    }

    /**
     * Two steps on a worker thread: upload the cover, then point the show at the uploaded image.
     * If the upload fails, its result is passed to onCoverModified unchanged. On success,
     * result.data still holds the upload's value.
     */
    @Override
    public void setLiveInfo(final String showId, final String picPath) {
        final String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
        final String sid = LoginManager.getUserInfoMgr().getCurrentUserSid();
        ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				HttpResultData<String> result = uploadCoverPic(uid, picPath);
				if (1 == result.code) {
					String url = UrlManager.getPersonShowPicUrl(showId, result.data, uid, sid);
	                HttpRequest request = new HttpRequest();
	                HttpResponse response = request.get(url);
	                if (response == null || !response.isOk() || response.getBody() == null) {
	                    result.code = -1102;
	                    result.msg = "";
	                } else {
	                    String dataResult = response.getBody();
	                    Logger.info(TAG, "modifyShortVideoCover dataResult:" + dataResult);
	                    try {
	                        JSONObject jsonObject = new JSONObject(dataResult);
	                        String success = jsonObject.optString("success");
	                        if ("true".equals(success)) {
	                            result.code = 1;
	                        } else {
	                            result.code = -1102;
	                            result.msg = jsonObject.optString("msg");
	                        }
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                        result.code = -1102;
	                        result.msg = "";
	                    }
	                }
				}
                ObserverHelper<MusicListener> observerHelper = new ObserverHelper<MusicListener>() {
                    @Override
                    public void call() {
                        ob.onCoverModified(result);
                    }
                };
                ObserverManager.syncNotify(ObserverType.OBSERVER_SHORTVIDEO, observerHelper);
			}
		});
    }

	/**
	 * A non-empty cache is answered synchronously on the caller's thread. A fetch delivers its
	 * result on the worker thread instead. Fetch failures give -1102 for a bad response or a
	 * success flag other than "true", and -1104 for bad JSON.
	 */
	@Override
	public void loadStickers(final HallListener listener) {
		if (CollectionUtil.isNotEmpty(stickerList)) {
			HttpResultData<Object> result = new HttpResultData<Object>();
			result.data = stickerList;
			result.code = 1;
			if (listener != null) {
				listener.onResult(result);
			}
			return;
		}
		final String uid = LoginManager.getUserInfoMgr().getCurrentUserId();
		ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				String url = UrlManager.getStickerListUrl();
				HttpRequest request = new HttpRequest();
				HttpResponse response = request.get(url);
				HttpResultData<Object> result = new HttpResultData<Object>();
				result.data = new ArrayList<StickerBean>();
				if (response == null || !response.isOk() || response.getBody() == null) {
					result.code = -1102;
				} else {
					String dataResult = response.getBody();
					try {
						JSONObject jsonObject = new JSONObject(dataResult);
						String success = jsonObject.optString("success");
						if ("true".equals(success)) {
							// The invalid placeholder sticker is always first in the list. A
							// successful fetch with no entries still caches a non-empty list, so
							// the request is not repeated.
							StickerBean invalid = StickerBean.createStickerInvalid();
							((List<StickerBean>)result.data).add(invalid);
							result.code = 1;
							JSONArray jsonArray = jsonObject.optJSONArray("data");
							if (jsonArray != null && jsonArray.length() > 0) {
								int length = jsonArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject jsonObject2 = jsonArray.optJSONObject(i);
									StickerBean item = StickerBean.ParseJson(jsonObject2);
									// stickers with a support list are only offered to the listed users
									if (TextUtils.isEmpty(item.support)) {
										((List<StickerBean>)result.data).add(item);
									} else if (item.support.contains(uid)) {
										((List<StickerBean>)result.data).add(item);
									}
								}
							}
							// Only a successful fetch reaches this assignment, so failures are
							// fetched again on the next call.
							stickerList = (List<StickerBean>)result.data;
						} else {
							result.code = -1102;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.code = -1104;
					}
				}
				if (listener != null) {
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 * Acts only when AppInfo.isKitKat() is true and the sticker is non-null. A sticker of type -1
	 * stops sticker rendering but is still stored, so a later preview start stops it again instead
	 * of showing a sticker.
	 */
	@Override
	public void setSticker(StickerBean stickerBean) {
		if (AppInfo.isKitKat() && stickerBean != null) {
			currentSticker = stickerBean;
			if (stickerBean.stickerType == -1) {
				getLiveShowRecorder().stopSticker();
			} else {
				getLiveShowRecorder().startSticker(stickerBean.getStickerLocalPath());
			}

		}
	}

	@Override
	public void clearSticker() {
		// Clearing the stored sticker keeps the next successful preview start from reapplying it.
		currentSticker = null;
		getLiveShowRecorder().stopSticker();
	}

	@Override
	public StickerBean getCurrentSticker() {
		return currentSticker;
	}

	// ---------------------------------------------------------------- LiveRecordMgr

	@Override
	public void configure(int width, int height, int bitrate, int sampleRate, int channels) {
		setVideoParams(width, height, bitrate, sampleRate, channels);
	}

	@Override
	public void setPreviewView(Context context, SurfaceView view) {
		attachPreview(context, view);
	}

	/**
	 * enableHardwareEncode only installs the frame-rate callback through releaseResources.
	 */
	@Override
	public void enableHardwareEncode() {
		releaseResources();
	}

	/**
	 * startLive and requestLiveSig both run startLiveWithParams, so each call repeats the room
	 * check and signature request. wishId, wishName and location fill introduction, pushUrl and
	 * category_id. orientation, width and height fill record_type, orientity and aspectRatio.
	 */
	@Override
	public void startLive(String title, String wishId, String wishName, String location, int orientation, int width, int height) {
		startLiveWithParams(title, wishId, wishName, location, orientation, width, height);
	}

	@Override
	public void requestLiveSig(String title, String wishId, String wishName, String location, int orientation, int width, int height) {
		startLiveWithParams(title, wishId, wishName, location, orientation, width, height);
	}

	@Override
	public void stopPush() {
		stopLive();
	}

	@Override
	public String getRecordMode() {
		return getLiveMethod();
	}

	@Override
	public boolean isInternalRecording() {
		return isFrontCamera();
	}

	@Override
	public boolean isAccompanyPlaying() {
		return isFrontCamera();
	}

	@Override
	public void setAccompanyVolume(int volume) {
		setMusicVolume(volume);
	}

	/**
	 * Initializing resets state through destroyRecorder; the next recorder access creates a fresh
	 * instance.
	 */
	@Override
	public void initRecorder() {
		destroyRecorder();
	}

	@Override
	public void bindPreview(Context context, SurfaceView view) {
		attachPreview(context, view);
	}

	/**
	 * path is the push URL. If the preview is not ready yet, the later push uses recordInfo's URL
	 * instead.
	 */
	@Override
	public void startRecord(String path) {
		startPush(path);
	}

	/**
	 * Routes to reconnect, which resets the running push to the new path on a worker thread.
	 */
	@Override
	public void restartRecord(String path) {
		reconnect(path);
	}

	@Override
	public void pauseRecord() {
		pause();
	}

	@Override
	public void resumeRecord() {
		resume();
	}

	@Override
	public void stopRecord() {
		stopLive();
	}

	@Override
	public void updateSticker(StickerBean sticker) {
		setSticker(sticker);
	}

	@Override
	public StickerBean getSelectedSticker() {
		return getCurrentSticker();
	}
}
