/*
 * Single abstract callback that tells an implementer to refresh. It carries no data.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface RefreshListener extends Observer {
    void onRefresh();
}
