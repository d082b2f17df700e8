/*
 * Full-width popup used while recording to set smoothing and whitening levels on the shared record
 * settings from LoginManager. Each seek bar starts at its stored level and writes every progress
 * change straight back, with a matching percent label; no state is kept beyond the views.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.juxing.R;

/**
 * 录制过程中调整美颜参数的弹出窗口
 *
 */
public class BeautyChangePopup extends PopupWindow {
    private SeekBar smoothSeekBar;
    private TextView smoothPercentText;
    private SeekBar whiteSeekBar;
    private TextView whitePercentText;

    public BeautyChangePopup(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_beauty_change, null);

        smoothSeekBar = (SeekBar) view.findViewById(R.id.beauty_smooth_percent_sb);
        smoothPercentText = (TextView) view.findViewById(R.id.smooth_percent_txt);
        // Set before the listener is attached, so loading the stored level does not write it back.
        smoothSeekBar.setProgress(LoginManager.getRecordSettings().getSmoothLevel());
        smoothPercentText.setText(LoginManager.getRecordSettings().getSmoothLevel()+"%");
        smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Writes on every change, user-driven or not, so the setting tracks the bar; e.g.
                // progress 35 stores 35 and shows "35%".
                LoginManager.getRecordSettings().setSmoothLevel(value);
                smoothPercentText.setText(value+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        whiteSeekBar = (SeekBar) view.findViewById(R.id.beauty_white_percent_sb);
        whitePercentText = (TextView) view.findViewById(R.id.white_percent_txt);
        // Same pattern as the smoothing bar: initial fill first, listener second.
        whiteSeekBar.setProgress(LoginManager.getRecordSettings().getWhiteLevel());
        whitePercentText.setText(LoginManager.getRecordSettings().getWhiteLevel()+"%");
        whiteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                LoginManager.getRecordSettings().setWhiteLevel(value);
                whitePercentText.setText(value+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.RecodePopupAnimation);
        // Focusable so the popup takes key events, including back.
        setFocusable(true);
        setOutsideTouchable(true);
        // An empty BitmapDrawable gives the popup the background that outside-touch dismissal
        // needs on older platform versions, without drawing anything.
        setBackgroundDrawable(new BitmapDrawable());
    }
}
