/*
 * Declares one no-argument callback, also named onComplete, for implementers.
 */
package cn.zenrevik.ui.livebase.listener;

public interface Dismissable
{

	void onComplete();
}
