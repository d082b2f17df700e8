/*
 * Single abstract callback that reports only whether an operation succeeded.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface CompletionListener extends Observer {
    void onResult(boolean success);

}
