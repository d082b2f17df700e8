package cn.zenrevik.core.event;

import cn.zenrevik.observer.Observer;

/**
 * OBSERVER_USERPIC的观察者：头像
 */
public interface UserPicListener extends Observer {
}
