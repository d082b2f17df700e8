/*
 * Reports the result of an avatar upload. On HTTP 200 it hands back the bitmap and path given to
 * the constructor; otherwise it reports failure with nulls.
 */
package cn.zenrevik.mod.account;

import android.graphics.Bitmap;

import cn.zenrevik.base.http.HttpResponse;

public class AvatarUploadCallback extends ResponseHandler {

	Bitmap bitmap = null;
	String path = null;

	public AvatarUploadCallback(Bitmap bitmap, String path) {
		this.bitmap = bitmap;
		this.path = path;
	}

	@Override
	public void onResponse(HttpResponse response) {
		if (response == null || !response.isSuccess() || response.data == null) {
			UserInfoNotifier.notifyAvatarUpload(false, (Bitmap) null, null, null);
			return;
		}

		// Success depends on the status code alone, although a non-null body is required above;
		// the body content is never read.
		if (response.statusCode == 200) {
			UserInfoNotifier.notifyAvatarUpload(true, bitmap, path, null);
		} else {
			UserInfoNotifier.notifyAvatarUpload(false, (Bitmap) null, null, null);
		}
	}

    @Override
    protected void release() {
    	
    }
}
