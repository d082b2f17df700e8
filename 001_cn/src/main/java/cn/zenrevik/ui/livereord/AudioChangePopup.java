/*
 * Full-width popup used while recording to set mic and accompaniment volume, reading and writing
 * both values on the shared record settings from LoginManager. Each seek bar starts at the stored
 * value and writes back on every progress change. While shown, the popup listens on the play-music
 * observer channel and enables the accompaniment bar only when accompaniment is playing;
 * showAtLocation attaches that observer and dismiss detaches it.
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

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.event.PlaybackListener;
import cn.zenrevik.event.listener.TimerAdapter;
import cn.zenrevik.juxing.R;

/**
 * 录制过程中调整伴音混音音量的弹出窗口
 *
 */
public class AudioChangePopup extends PopupWindow {
    /**
     * Kept to load thumb drawables when the accompaniment state is refreshed.
     */
    private Context context;

    private SeekBar micSeekBar;
    private TextView micPercentText;

    private View accompanyLayout;
    private SeekBar accompanySeekBar;
    private TextView accompanyPercentText;

    public AudioChangePopup(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_audio_change, null);

        micSeekBar = (SeekBar) view.findViewById(R.id.record_audio_percent_sb);
        micPercentText = (TextView) view.findViewById(R.id.record_audio_percent_txt);
        // Progress is set before the listener is attached, so filling in the stored value does not
        // write it back.
        micSeekBar.setProgress(LoginManager.getRecordSettings().getMicVolume());
        micPercentText.setText(LoginManager.getRecordSettings().getMicVolume() + "%");
        micSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Writes on every change whether or not fromUser is true; the label shows the raw
                // progress, e.g. 80 becomes "80%".
                LoginManager.getRecordSettings().setMicVolume(value);
                micPercentText.setText(value+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        accompanyLayout = view.findViewById(R.id.accompany_audio_rl);
        accompanySeekBar = (SeekBar) view.findViewById(R.id.accompany_audio_percent_sb);
        accompanyPercentText = (TextView) view.findViewById(R.id.accompany_audio_percent_txt);
        accompanySeekBar.setProgress(LoginManager.getRecordSettings().getAccompanyVolume());
        accompanyPercentText.setText(LoginManager.getRecordSettings().getAccompanyVolume()+"%");
        accompanySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                LoginManager.getRecordSettings().setAccompanyVolume(value);
                accompanyPercentText.setText(value + "%");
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
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow relies on a background drawable for outside-touch dismissal on older
        // platform versions; an empty BitmapDrawable supplies one without drawing anything.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The observer is attached only after the popup is shown, and the accompaniment bar is
        // refreshed at once so it matches the current play state before any event arrives.
        super.showAtLocation(parent, gravity, x, y);
        ObserverManager.attachObserver(ObserverType.OBSERVER_PLAYMUSIC, statusObserver);
        refreshAccompanyState();
    }

    @Override
    public void dismiss() {
        // Detaching here stops play events from touching the seek bar after the popup closes.
        super.dismiss();
        ObserverManager.detachObserver(ObserverType.OBSERVER_PLAYMUSIC, statusObserver);
    }

    /**
     * Enables or disables the accompaniment bar and swaps its thumb to the normal or disabled
     * drawable according to isAccompanyPlaying.
     */
    private void refreshAccompanyState(){
        if(accompanySeekBar != null) {
            if(LoginManager.getRecordSettings().isAccompanyPlaying()) {
                accompanySeekBar.setEnabled(true);
                accompanySeekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_control));
            } else {
                accompanySeekBar.setEnabled(false);
                accompanySeekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_control_disabled));
            }
        }
    }

    /**
     * Each of the three play events re-reads the play state from the settings rather than using
     * its argument, so onTimerFlag ignores isPlaying.
     */
    PlaybackListener statusObserver = new TimerAdapter() {

        @Override
        public void onTimerFlag(boolean isPlaying) {
            refreshAccompanyState();
        }

        @Override
        public void onPlayStop() {
            refreshAccompanyState();
        }

        @Override
        public void onPlayEnd() {
            refreshAccompanyState();
        }

    };
}
