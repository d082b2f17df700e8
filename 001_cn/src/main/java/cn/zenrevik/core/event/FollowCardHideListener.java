package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_FOLLOWCARDHIDE的观察者：关注卡片
 */
public interface FollowCardHideListener extends Observer {
}
