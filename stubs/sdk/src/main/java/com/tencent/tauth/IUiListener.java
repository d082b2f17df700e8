/* Stand-in for the QQ SDK: receives the outcome of a QQ sign-in (see README). */
package com.tencent.tauth;

public interface IUiListener {
    /** Sign-in done; the argument is the JSON object QQ answered with. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
