package cn.zenrevik.event;

import android.net.Uri;

import cn.zenrevik.observer.Observer;

public interface UriListener extends Observer {
    void onStart();
    void onMessage(String message);
    void onResult(boolean success);
    void onUri(Uri uri);
    void onUriMessage(Uri uri, String message);
    void onUriFlag(Uri uri, boolean valid);
    /**
     * onIndex, onCancelIndex and onUpdateIndex all take one int, so only the name distinguishes
     * them.
     */
    void onIndex(int i);
    void onDuration(long duration);
    void onCancelIndex(int i);
    void onUpdateIndex(int i);

}
