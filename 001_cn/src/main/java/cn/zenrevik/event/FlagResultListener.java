/*
 * Abstract callbacks for a success flag, a string pair, and request results carrying a validity
 * flag. Implementers must supply all four.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;

public interface FlagResultListener extends Observer {
    void onResult(boolean success);
    void onStringPair(String sId, String slat);
    void onResultFlag(boolean success,String request, boolean valid);
    void onFlagUpdate(boolean success,String request,boolean valid);
}
