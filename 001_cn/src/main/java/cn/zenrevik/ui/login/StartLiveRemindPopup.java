/*
 * Shows a centred, content-sized popup where the user types a reminder message of up to 40
 * characters and sends it through the live manager. The constructor sets up the window, inflates
 * the views and binds listeners. The close and send buttons both route through onClick, and each
 * closes the popup.
 */
package cn.zenrevik.ui.login;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;

public class StartLiveRemindPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View closeView;
    private EditText contentEdit;
    private Button sendButton;

    public StartLiveRemindPopup(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets taps outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        initViews();
        bindListeners();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.start_live_remind_popup, null);
        closeView = rootView.findViewById(R.id.close_img);
        contentEdit = (EditText) rootView.findViewById(R.id.content_et);
        sendButton = (Button) rootView.findViewById(R.id.send_btn);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Caps the message field at 40 characters through StringUtils.
        StringUtils.limitInputLength(contentEdit, 40);
    }


    public void show(View v) {
        // v only supplies the window token; the popup is centred with no offset.
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.send_btn:
                // An empty field sends the default reminder text from resources. The text is not
                // trimmed, so input of only spaces is sent as typed.
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = context.getResources().getString(R.string.start_live_remind_msg);
                }
                LoginManager.getLiveMgr().sendRemind(content);
                // The popup closes right after the send call, whatever its outcome.
                dismiss();
                break;

            default:
                break;
        }
    }
}
