/*
 * Uploads a bitmap on a background thread and reports the result to OBSERVER_APPLY_SINGER
 * observers as ApplySingerBankListener calls. The session id is read on the calling thread, and
 * the upload request and JSON parsing run inside ThreadUtils.runAsync. A "stat" of 200 notifies
 * onUploadSuccess with the returned "pic" value and the caller's from tag. Any other stat, or an
 * exception while uploading or parsing, notifies onUploadFailed.
 */
package cn.zenrevik.ui.utils;

import android.graphics.Bitmap;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.image.ImageEncoder;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.event.ApplySingerBankListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImageUploader {

    public static void uploadImage(Map<String, String> params, final Bitmap bitmap, final int from) {
		String encItem = ImageEncoder.encode(bitmap);
		Map<String, String> fileParams = new HashMap<String, String>();
		fileParams.put("src", encItem);
		// Read once on the calling thread and captured for the worker, so the upload uses the
		// session as it was when the call was made.
		final String sid = ModuleManager.getUserModule().getSessionId();

		ThreadUtils.runAsync(new Runnable() {
			@Override
			public void run() {
                try {
                    // The request blocks until the server answers, which is why it runs on the
                    // worker thread and never on the caller's.
                    String res = HttpRequest.uploadBitmap(UrlManager.getUploadStreamUrl(sid), bitmap);
                    Logger.e("dhl-data", res);
                    JSONObject json = new JSONObject(res);
                    // A missing or non-numeric "stat" throws and ends in the catch below, so it is
                    // reported as a failure.
                    if (json.getInt("stat") == 200) {
                        // If "pic" is missing, getString throws before any success notice is sent,
                        // and the catch reports a failure instead.
                        final String pic = json.getString("pic");
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER,
                            new ObserverManager.ObserverCallback<ApplySingerBankListener>() {
                                @Override
                                public void call() {
                                	ob.onUploadSuccess(pic, from);
                                }
                            }
                        );
                    } else {
                        ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER,
                            new ObserverManager.ObserverCallback<ApplySingerBankListener>() {
                                @Override
                                public void call() {
                                	ob.onUploadFailed();
                                }
                            }
                        );
                    }
                } catch (Exception e) {
                    // Any exception from the request, the JSON or the success notification is
                    // reported to the same observers as onUploadFailed.
                    ObserverManager.notifyObservers(ObserverType.OBSERVER_APPLY_SINGER,
                        new ObserverManager.ObserverCallback<ApplySingerBankListener>() {
                            @Override
                            public void call() {
                            	ob.onUploadFailed();
                            }
                        }
                    );
                }
			}
		});
	}
}
