package cn.zenrevik.base.uilib;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while the app waits on work. A touch outside does not close it; the back
 * key does unless the caller turns cancelling off.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
        setMessage("请稍候...");
    }
}
