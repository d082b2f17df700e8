/*
 * No-op UriListener. onUriCode, onUriCodeLast and onUriCodeAlt share a single int signature, so a
 * subclass must override the exact one the notifier calls.
 */
package cn.zenrevik.event.listener;

import android.net.Uri;

import cn.zenrevik.event.UriListener;

public class UriAdapter implements UriListener {
    @Override
    public void onUriCode(int codeInt){}

    @Override
    public void onUriCodeLast(int codeInt){}

    @Override
    public void onUriFlag(Uri uri, boolean booleanUri){}

    @Override
    public void onUriCodeAlt(int codeInt){}

    @Override
    public void onUri(Uri uri){}
}
