/*
 * Abstract callbacks for loading a selectable list, reporting its item count, and reporting the
 * chosen index.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface SelectListener extends Observer {
    void onLoad();
    void onLoaded(int count);
    void onSelect(int selectIndex);
}
