/*
 * Sends text or web-page shares through the Weibo Android SDK and turns the SDK's result codes
 * into share-observer notifications. A lazily created instance works on static state: the context
 * taken from MainActivity on the first getInstance call, and the share API that ensureApi creates
 * and registers on first use. shareText sends at once, while shareWebpage downloads and shrinks a
 * thumbnail on a worker thread before building a combined text, image and page message. Both paths
 * end in sendMultiMessage. handleResponse passes an incoming intent to the SDK, and onResponse
 * maps a response's error code to success, cancel or failure.
 */
package cn.zenrevik.mod.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.observers.IShareObserver;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.utils.CommonUiUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messages.ObserverId;

public class ShareWeiboImpl {   
	private static final String TAG = "ShareWeiboImpl";

	/**
	 * The key, redirect URL and scope travel together in the AuthInfo built for each send; the key
	 * also creates the share API.
	 */
	private static final String SHARE_SINA_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String SHARE_SINA_REDIRECT_URL = "http://share.example/platform/sinaweibo.jsp";
	private static final String SHARE_SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	static private ShareWeiboImpl instance = null;
    static private Context context = null;
    
    static private IWeiboShareAPI weiboApi = null;
    
    private ShareWeiboImpl() {}
    
    /**
     * Only the first call sets context, from MainActivity's instance at that moment. Later calls
     * keep that context even if MainActivity.getInstance() would now return something else.
     */
    static public ShareWeiboImpl getInstance() {
    	if (instance == null) {
    		instance = new ShareWeiboImpl();
    		context = MainActivity.getInstance();
    	}
    	return instance;
    }
    
    /**
     * Every use of weiboApi calls this first, so the API is created and registered once, whether a
     * send or a response comes first.
     */
    private void ensureApi() {
    	if (weiboApi == null) {
    		weiboApi = WeiboShareSDK.createWeiboAPI(context, SHARE_SINA_APP_KEY);
            weiboApi.registerApp();
    	}
    }
    
    /**
     * Null or empty text leaves the message without a text object, and it is still sent.
     */
    public void shareText(String text) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(text)) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            weiboMessage.textObject = textObject;
        }
        sendMultiMessage(weiboMessage);
    }
    
    public void shareWebpage(final String title, final String text, final String url, final String thumb) {
    	// Opening the thumbnail URL blocks, so the whole message is built and sent from a worker
    	// thread rather than the caller's.
    	ThreadUtils.runInThread(new Runnable() {

            @Override
            public void run() {
            	try {
                	// 用WebpageObject对象来承载网页的标题、描述和链接
                    WebpageObject webPageObject = new WebpageObject();
                    webPageObject.identify = Utility.generateGUID();
                    webPageObject.title = title;
                    webPageObject.description = text;
                    webPageObject.actionUrl = url;
                    webPageObject.defaultText = text;
                    // A malformed or unreachable URL throws an IOException subclass. Together with
                    // the undecodable-image case below, it ends in the failure notification in the
                    // catch.
                    InputStream in = new URL(thumb).openStream();
                    Bitmap bmp;
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (bmp == null) {
                        throw new IOException("thumbnail could not be decoded");
                    }
                    Bitmap thumbBmp = CommonUiUtils.cropBitmapSquare(bmp, 100);
                    
                    byte[] bytes = ShareUtil.compressToBytes(thumbBmp, 100, false);
            		int width = 100;
            		// Shrinks the square by one pixel per pass, starting from the 100-pixel crop
            		// size, until the PNG is under 32768 bytes. Each pass rescales from the
            		// original bmp, and the previous attempt is recycled first unless the crop kept
            		// bmp itself.
            		while (bytes.length >= 32 * 1024) {
            			width--;
            			if (thumbBmp != bmp) {
            				thumbBmp.recycle();
            			}
            			thumbBmp = CommonUiUtils.cropBitmapSquare(bmp, width);
            			bytes = ShareUtil.compressToBytes(thumbBmp, 100, false);
            		}
                    // The shrunk bitmap is used both as the page thumbnail and as the attached
                    // image.
                    webPageObject.setThumbImage(thumbBmp);

                    TextObject textObject = new TextObject();
                    textObject.text = text;
                    
                    ImageObject imageObject = new ImageObject();
                    imageObject.setImageObject(thumbBmp);
                    
                    // 创建消息对象(WeiboMultiMessage)，封装文本、图片和网页数据
                    WeiboMultiMessage m = new WeiboMultiMessage();
                    m.textObject = textObject;
                    m.imageObject = imageObject;
                    m.mediaObject = webPageObject;

                    sendMultiMessage(m);
                    
            		bmp.recycle();
            		thumbBmp.recycle();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.error(TAG, "shareWeiBoWebPage, exception occurs");
					MessageManager.asyncNotify(ObserverId.OBSERVER_SHARE,
							new MessageManager.Caller<IShareObserver>() {

								@Override
								public void call() {
									ob.onShareFailed(5);
								}
							});
				}
            }
        });
    }
   
    /**
     * Each message goes out as one request whose transaction string comes from the current time in
     * milliseconds, so two sends in the same millisecond share a tag.
     */
    private void sendMultiMessage(WeiboMultiMessage weiboMessage) {
    	ensureApi();
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = "weibo_" + String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        AuthInfo authInfo = new AuthInfo(context, SHARE_SINA_APP_KEY, SHARE_SINA_REDIRECT_URL, SHARE_SINA_SCOPE);
        Oauth2AccessToken accessToken = null;
        String token = null;
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        // The request is sent with MainActivity's current instance, not the context stored at
        // getInstance time. A completed authorization bundle is parsed into a token and saved
        // through AccessTokenUtils.
        weiboApi.sendRequest(MainActivity.getInstance(), request, authInfo, token, new WeiboAuthListener() {
            
			@Override
            public void onWeiboException( WeiboException e ) {
				Logger.info(TAG, "sendRequest_onWeiboException");
            }
			
            @Override
            public void onComplete( Bundle bundle ) {
            	Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenUtils.saveSinaToken(context, newToken);                
				Logger.info(TAG, "sendRequest_onComplete");
            }

            @Override
            public void onCancel() {
            	Logger.info(TAG, "sendRequest_onComplete");
            }
        });       
    }
    
    /**
     * SDK dispatch is queued through MessageManager.asyncRun instead of running on the caller's
     * stack. ensureApi is needed because weiboApi is still null if nothing has been sent yet.
     */
    public void handleResponse(final Intent intent, final IWeiboHandler.Response response) {
    	MessageManager.asyncRun(new MessageManager.Runner() {
			
			@Override
			public void call() {
				ensureApi();
				weiboApi.handleWeiboResponse(intent, response);
			}
		});
    }

	/**
	 * Each known code produces one asynchronous notification to OBSERVER_SHARE: ERR_OK gives
	 * success, ERR_CANCEL gives cancel, and ERR_FAIL gives failure. Any other code notifies no
	 * one. Success and failure pass the same number 5 that shareWebpage's failure path uses.
	 */
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
    	case WBConstants.ErrorCode.ERR_OK:
			MessageManager.asyncNotify(ObserverId.OBSERVER_SHARE,
					new MessageManager.Caller<IShareObserver>() {

						@Override
						public void call() {
							ob.onShareSuccess(5);
						}
					});
			Logger.info(TAG, "onResponse_ERR_OK");
    		break;
    	case WBConstants.ErrorCode.ERR_CANCEL:
			MessageManager.asyncNotify(ObserverId.OBSERVER_SHARE,
					new MessageManager.Caller<IShareObserver>() {

						@Override
						public void call() {
							ob.onShareCancel();
						}
					});
			Logger.info(TAG, "onResponse_ERR_OK");
    		break;
    	case WBConstants.ErrorCode.ERR_FAIL:
			MessageManager.asyncNotify(ObserverId.OBSERVER_SHARE,
					new MessageManager.Caller<IShareObserver>() {

						@Override
						public void call() {
							ob.onShareFailed(5);
						}
					});
			Logger.info(TAG, "onResponse_ERR_OK");
    		break;
    	default:
    		break;
    	}
	}
}
