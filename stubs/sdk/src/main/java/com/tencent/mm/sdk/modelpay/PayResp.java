/* Stand-in for the WeChat SDK: payment answer (see README). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    static final int TYPE = 5;

    @Override
    public int getType() {
        return TYPE;
    }
}
