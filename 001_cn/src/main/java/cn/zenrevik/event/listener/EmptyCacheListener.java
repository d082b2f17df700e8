/*
 * Sink for CacheListener whose three callbacks do nothing, for callers that must pass a listener
 * but ignore every result.
 */
package cn.zenrevik.event.listener;

import android.graphics.Bitmap;

import cn.zenrevik.core.event.CacheListener;

public class EmptyCacheListener implements CacheListener {
	@Override
	public void onStringEvent(String data) {
	}

	@Override
	public void onStringFlagEvent(boolean success, String data) {
	}

	@Override
	public void onBitmapEvent(boolean success, Bitmap data) {
	}
}
