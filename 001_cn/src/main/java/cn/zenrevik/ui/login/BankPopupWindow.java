/*
 * Shows a bottom-anchored bank menu whose four buttons report a numeric choice through
 * OnSelectListener and then close the window. BasePopupWindow's constructor inflates
 * popup_window_bank and calls initViews and then bindListeners, so the views are found and wired
 * before this constructor body assigns context and listener.
 */
package cn.zenrevik.ui.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.juxing.R;

//银行对话框
public class BankPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private View startButton;
    private View richButton;
    private View orderSongButton;
    private View weekStartButton;
    private View rankView;

    private OnSelectListener listener;
    private Context context;

    /**
     * Receives the chosen entry: 1 for btn_bank_start, 2 for btn_bank_rich, 3 for
     * btn_bank_order_song and 4 for btn_bank_week_start, as mapped in onClick.
     */
    public interface OnSelectListener {
        public void onSelect(int type);
    }

    public BankPopupWindow(Context context, OnSelectListener listener) {
        super(context, R.layout.popup_window_bank, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Every registered view dismisses the window after the switch. rankView matches no case, so
     * tapping it only closes the popup without calling the listener. The listener is read only
     * here, at click time, so assigning it after super returns still works.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bank_start: {
                listener.onSelect(1);
                break;
            }
            case R.id.btn_bank_rich: {
                listener.onSelect(2);
                break;
            }
            case R.id.btn_bank_order_song: {
                listener.onSelect(3);
                break;
            }
            case R.id.btn_bank_week_start: {
                listener.onSelect(4);
                break;
            }
        }
        this.dismiss();
    }

    @Override
    public void initViews() {
        startButton = findView(R.id.btn_bank_start);
        richButton = findView(R.id.btn_bank_rich);
        orderSongButton = findView(R.id.btn_bank_order_song);
        weekStartButton = findView(R.id.btn_bank_week_start);
        rankView = findView(R.id.rank_main);
    }

    @Override
    public void bindListeners() {
        startButton.setOnClickListener(this);
        richButton.setOnClickListener(this);
        orderSongButton.setOnClickListener(this);
        weekStartButton.setOnClickListener(this);
        rankView.setOnClickListener(this);
    }

    /**
     * Gravity.BOTTOM with zero offsets pins the full-width popup to the bottom of the anchor's
     * window, where the AnimBottom style set by the base class animates it.
     */
    @Override
    public void show(View anchor) {
        this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

}
