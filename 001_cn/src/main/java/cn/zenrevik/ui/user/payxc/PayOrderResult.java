package cn.zenrevik.ui.user.payxc;

/**
 * The pay server's answer to an order: result "1" when the order was made, the parameters handed
 * to the pay SDK, the reason of a refusal and the address the pay result goes back to.
 */
public class PayOrderResult {

    private String reqParas;
    private String result;
    private String failReason;
    private String callBackUrl;

    public String getReqParas() {
        return reqParas;
    }

    public void setReqParas(String reqParas) {
        this.reqParas = reqParas;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }
}
