/*
 * createContentView wires the back button, a live character count and the submit button. onClick
 * checks the trimmed text and the network, then calls send. send sets the sending flag, builds the
 * post parameters and posts them on a background thread, where the JSON answer is read. The result
 * goes back to the main thread, where onSent clears the flag and either closes the page or shows
 * the reason. A null rootView after onDestroyView makes onSent skip the views.
 */
package cn.zenrevik.ui.show.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpHelper;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.AppInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.CommonUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 意见反馈: the user writes an opinion (up to 200 characters) and an optional contact, and sends
 * it with the user's id and the app's version and device. An empty opinion is refused with a tip;
 * the page closes once the server has taken it.
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FeedbackFragment";
    /**
     * Shared by the counter and the length check.
     */
    private static final int MAX_LENGTH = 200;

    private View rootView;
    private EditText contentInput;
    private EditText contactInput;
    private TextView countView;
    private Button submitButton;
    /**
     * True from send until onSent, so taps in between do nothing.
     */
    private boolean sending;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        rootView = inflater.inflate(R.layout.feedback_fragment, null, false);
        KwTitleBar titleBar = (KwTitleBar) rootView.findViewById(R.id.feedback_title);
        titleBar.setTitle("意见反馈").setBackClickListener(new KwTitleBar.BackClickListener() {
            @Override
            public void onBackClick() {
                // Hides the content field's keyboard before closing.
                CommonUiUtils.hideSoftInputForEditText(getActivity(), contentInput);
                FragmentControl.getInstance().closeCurrentFragment();
            }
        });
        contentInput = (EditText) rootView.findViewById(R.id.feedback_content);
        contactInput = (EditText) rootView.findViewById(R.id.feedback_contact);
        countView = (TextView) rootView.findViewById(R.id.feedback_count);
        submitButton = (Button) rootView.findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(this);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, spaces included (e.g. 12/200), while onClick checks
                // the trimmed length.
                countView.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Taps on other views, and taps while a send is running, are ignored.
        if (v.getId() != R.id.feedback_submit || sending) {
            return;
        }
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请填写反馈内容");
            return;
        }
        // Example: 201 characters after trimming are refused with a tip.
        if (content.length() > MAX_LENGTH) {
            ToastUtils.show("反馈内容不能超过200字");
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(R.string.network_no_available);
            return;
        }
        // The contact is trimmed and may be empty; it is sent either way.
        send(content, contactInput.getText().toString().trim());
    }

    private void send(String content, String contact) {
        sending = true;
        submitButton.setEnabled(false);
        final Map<String, String> params = HttpHelper.newParams();
        String uid = LoginManager.getInstance().getUid();
        // uid and sid go only with a non-empty uid, so without a login the opinion is sent without
        // them.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
            params.put("sid", LoginManager.getInstance().getSid());
        }
        params.put("content", content);
        params.put("contact", contact);
        params.put("version", AppInfo.versionName);
        params.put("src", AppInfo.apkName);
        params.put("dev_name", android.os.Build.MODEL);
        // The endpoint is API_URL with feedback appended.
        final String url = UrlManager.API_URL + "feedback";
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A blocking post, which is why it runs here off the main thread.
                String response = HttpHelper.post(url, params);
                boolean ok = false;
                String info = null;
                // Success needs stat 200. An empty answer, a missing stat or unparseable JSON all
                // count as failure, and a missing info leaves message null.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject root = new JSONObject(response);
                        ok = root.optInt("stat", 0) == 200;
                        info = root.optString("info", null);
                    } catch (JSONException e) {
                        Logger.e(TAG, "bad feedback answer " + e.getMessage());
                    }
                }
                // Final copies for the callback below.
                final boolean success = ok;
                final String message = info;
                // The result goes to the main thread because onSent touches views.
                ObserverManager.runOnMainThread(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        onSent(success, message);
                    }
                });
            }
        });
    }

    private void onSent(boolean success, String message) {
        sending = false;
        // The flag is cleared first so it never stays set when the view is gone.
        if (rootView == null) {
            return;
        }
        submitButton.setEnabled(true);
        if (success) {
            ToastUtils.show("感谢您的反馈");
            CommonUiUtils.hideSoftInputForEditText(getActivity(), contentInput);
            FragmentControl.getInstance().closeCurrentFragment();
        } else {
            // The server's info is shown when present, otherwise a generic tip.
            ToastUtils.show(TextUtils.isEmpty(message) ? "提交失败，请稍后重试" : message);
        }
    }

    @Override
    public void onDestroyView() {
        // onSent checks this before touching views.
        rootView = null;
        super.onDestroyView();
    }
}
