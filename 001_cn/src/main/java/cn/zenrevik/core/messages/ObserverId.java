/*
 * Enum pairing each id with an ObserverType; it has one constant, OBSERVER_SHARE, whose stored
 * type MessageManager.asyncNotify reads through getType.
 */
package cn.zenrevik.core.messages;

import cn.zenrevik.observer.ObserverType;

/**
 * 以编号指明一类观察者，对应ObserverType中的同名常量。
 */
public enum ObserverId {
    OBSERVER_SHARE(ObserverType.OBSERVER_SHARE);

    private final ObserverType type;

    ObserverId(ObserverType type) {
        this.type = type;
    }

    public ObserverType getType() {
        return type;
    }
}
