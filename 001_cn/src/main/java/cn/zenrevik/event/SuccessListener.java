/*
 * Single abstract callback reporting only whether an operation succeeded.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface SuccessListener extends Observer {
    void onResult(boolean success);

}
