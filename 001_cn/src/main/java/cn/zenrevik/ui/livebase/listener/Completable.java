/*
 * Declares one no-argument callback, onComplete, for implementers to receive.
 */
package cn.zenrevik.ui.livebase.listener;

public interface Completable
{
	void onComplete();
}
