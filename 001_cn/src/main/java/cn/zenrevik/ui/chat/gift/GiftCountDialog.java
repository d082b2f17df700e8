/*
 * Lays out a bottom sheet in code: a title, a numbers-only field and a row of two equal buttons.
 * Cancel only dismisses. OK runs confirm, which trims, parses and bounds the text. Only a count
 * that passes clears the field, closes the dialog and reaches the listener. The constructor's
 * window setup pins the sheet to the bottom edge at full screen width.
 */
package cn.zenrevik.ui.chat.gift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.chat.listener.ViewListener;

/**
 * Bottom dialog for typing a gift count that the fixed entries of GiftCountDialog2 do not offer.
 * A valid count (1 to 9999) is passed on the same channel GiftCountDialog2 uses for its entries,
 * ViewListener.onCountSelected(count); anything else keeps the dialog open with a toast.
 */
public class GiftCountDialog extends Dialog {

    /**
     * Upper bound for a count; it also forms the field hint "1-9999".
     */
    private static final int MAX_COUNT = 9999;

    private ViewListener listener;
    private EditText countEdit;

    public GiftCountDialog(Context context, ViewListener listener) {
        super(context, R.style.MCDialog);
        this.listener = listener;
        // A touch outside dismisses the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding lets the white layout reach both screen edges at full
            // width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = DimenUtils.dpToPx(context, 12);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xffffffff);

        TextView title = new TextView(context);
        title.setText("请输入礼物数量");
        layout.addView(title);

        countEdit = new EditText(context);
        countEdit.setId(R.id.edit_text);
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        countEdit.setHint("1-" + MAX_COUNT);
        layout.addView(countEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setId(R.id.btn_cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setId(R.id.count_ok_btn);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Both buttons have zero width and weight 1, so the row splits into two equal halves.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        setContentView(layout);
    }

    private void confirm() {
        // The text is trimmed so surrounding spaces do not fail the numeric check.
        String text = countEdit.getText() == null ? "" : countEdit.getText().toString().trim();
        int count = 0;
        if (StringUtils.isNotEmpty(text) && StringUtils.isNumeric(text)) {
            // A numeric string too long for int, such as "99999999999", throws here and falls back
            // to 0. It then gets the "wrong number" toast rather than the "too large" one.
            try {
                count = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        // Empty, non-numeric and "0" input all arrive here as 0, and the dialog stays open.
        if (count <= 0) {
            ToastUtils.show("请输入正确的数量");
            return;
        }
        // An input of "10000" passes the check above and stops here, keeping the dialog open.
        if (count > MAX_COUNT) {
            ToastUtils.show("你输入的数量过大，请重新输入");
            return;
        }
        // The field is cleared before dismiss, so a later show of this same instance starts empty.
        // The listener is called last, after the dialog is already closed.
        countEdit.setText("");
        dismiss();
        if (listener != null) {
            listener.onCountSelected(count);
        }
    }
}
