package cn.zenrevik.event;

import android.net.Uri;

import cn.zenrevik.observer.Observer;

public interface UriListener extends Observer {
    default void onStart() {
        onUriEmpty();
    }
    default void onMessage(String message) {
        onUriString(message);
    }
    default void onResult(boolean success) {
        onUriFlagAlt(success);
    }
    void onUri(Uri uri);
    default void onUriMessage(Uri uri, String message) {
        onUriText(uri, message);
    }
    void onUriFlag(Uri uri, boolean valid);
    /**
     * onIndex, onCancelIndex and onUpdateIndex all take one int, so only the name distinguishes
     * them.
     */
    default void onIndex(int i) {
    }
    default void onDuration(long duration) {
        onUriTime(duration);
    }
    default void onCancelIndex(int i) {
    }
    default void onUpdateIndex(int i) {
    }


    // 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
    default void onUriCode(int codeInt) {
    }

    default void onUriText(Uri uri, String uriString) {
    }

    default void onUriCodeLast(int codeInt) {
    }

    default void onUriTime(long timeLong) {
    }

    default void onUriFlagAlt(boolean booleanResult) {
    }

    default void onUriCodeAlt(int codeInt) {
    }

    default void onUriEmpty() {
    }

    default void onUriString(String uriString) {
    }
}
