/*
 * Adds five result callbacks with empty bodies to EmptyUserListener. Each receives a success flag
 * first and the payload after it. Subclasses override only the results they handle.
 */
package cn.zenrevik.core.event.listener;

import android.graphics.Bitmap;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.event.listener.EmptyUserListener;

/**
 * 用户信息观察者的空实现
 */
public class UserListener extends EmptyUserListener {
    public void onCodeResult(boolean succ, String first, int code, String second) {
    }

    public void onImageResult(boolean succ, Bitmap bitmap, String first, String second) {
    }

    public void onMessageResult(boolean succ, String first, String second) {
    }

    public void onTextResult(boolean succ, String first, String second, String third) {
    }

    public void onUserInfoResult(boolean succ, LoginInfo info) {
    }
}
