/*
 * Callbacks around a Uri-producing task: start, messages, indices, duration and result codes.
 * onUri and onUriFlag are abstract and must be written by every implementer. The rest default to
 * empty, and none forwards.
 */
package cn.zenrevik.event;

import android.net.Uri;

import cn.zenrevik.observer.Observer;

public interface UriListener extends Observer {
    default void onStart() {
    }
    default void onMessage(String message) {
    }
    default void onResult(boolean success) {
    }
    void onUri(Uri uri);
    default void onUriMessage(Uri uri, String message) {
    }
    void onUriFlag(Uri uri, boolean valid);
    default void onIndex(int i) {
    }
    default void onDuration(long duration) {
    }
    default void onCancelIndex(int i) {
    }
    default void onUpdateIndex(int i) {
    }


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onUriCode(int codeInt) {
    }

    /**
     * onUriCode, onUriCodeLast and onUriCodeAlt all take one int and are separate names.
     */
    default void onUriCodeLast(int codeInt) {
    }

    default void onUriCodeAlt(int codeInt) {
    }
}
