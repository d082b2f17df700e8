/*
 * A pair list whose first pair is always act, so every statistics payload begins with its action
 * name.
 */
package cn.zenrevik.base.stat;

import android.text.TextUtils;

import cn.zenrevik.base.utils.LogUtils;

/**
 * 公共参数用于统一修饰统计事件
 */
public class StatEvent extends ParamBuilder {

    public StatEvent(String act) {
        this(act, StatEvent.DEFAULT_CAPACITY);
    }

    public StatEvent(String act, int capacity) {
        super(capacity);
        // The act pair is written before the check, so an empty act still produces "act=" and only
        // triggers the debug assertion.
        put("act", act);
        if (TextUtils.isEmpty(act)) {
            LogUtils.assertTrue(false);
        }
    }
}
