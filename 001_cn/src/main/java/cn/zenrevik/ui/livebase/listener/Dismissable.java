package cn.zenrevik.ui.livebase.listener;

/**
 * Callback named onComplete; same shape as Completable, distinct type.
 */
public interface Dismissable
{

	default void onComplete() {
		onDismiss();
	}

	// 以下为观察者实现或通知方调用的其他回调名；通知的默认实现转给同一事件的其他名字。
	default void onDismiss() {
	}
}
