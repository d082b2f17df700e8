package cn.zenrevik.base.uilib;

/**
 * Base of the object a web page's script calls (added with addJavascriptInterface). It keeps the
 * page that hosts it until Releace.
 */
public abstract class KwJavaScriptInterface {

    protected KwWebView host;

    public KwJavaScriptInterface() {
    }

    public KwJavaScriptInterface(KwWebView host) {
        this.host = host;
    }

    /**
     * Entry point of the page's script: one JSON object naming an action.
     */
    public abstract void jsCallNative(String json);

    /** Lets go of the host page. */
    public void Releace() {
        host = null;
    }
}
