package cn.zenrevik.ui.show.applysinger.bank;

/**
 * Told when a WheelView starts turning and when it has come to rest on an item.
 */
public interface WheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
