/*
 * Shows a centered dialog whose content layout and theme the caller passes in, sized in
 * density-independent units that are converted to pixels. The constructor sets the content view
 * and the window size. onCreate then wires the close view so that tapping it dismisses the dialog.
 */
package cn.zenrevik.ui.user.login;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenrevik.juxing.R;

/**
 * 服务协议界面
 *
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {
    /**对话框默认宽度*/
    private static int DEFAULT_WIDTH = 280;
    /**对话框默认高度*/
    private static int DEFAULT_HEIGHT = 400;
    /**关闭按钮*/
    private TextView closeView = null;

    public ProtocolDialog(Context context, int layoutResID, int themeResId) {
        // The default size of 280 by 400 is in dp, like the explicit width and height of the other
        // constructor.
        this(context, DEFAULT_WIDTH, DEFAULT_HEIGHT, layoutResID, themeResId);
    }

    public ProtocolDialog(Context context, int width, int height, int layoutResID, int themeResId) {
        super(context, themeResId);
        setContentView(layoutResID);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float f = getDensity(context);
        // Converts dp to pixels and truncates the result, e.g. 280 dp at density 2.0 becomes 560
        // px and 400 dp becomes 800 px.
        lp.width = (int) (width * f);
        lp.height = (int) (height * f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every layout passed to this dialog must contain a view with this id, or the next line
        // fails with a null pointer; both the protocol and privacy layouts go through here.
        closeView = (TextView) findViewById(R.id.local_login_protocol_close);
        closeView.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.local_login_protocol_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private float getDensity(Context context) {
        Resources resources = context.getResources();
        android.util.DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }
}
