/*
 * Binds the playback control bar found in a given view and reports user actions to a
 * PlaybackControlCallback. The seek bar always spans 0 to 600 steps. setTotalDuration derives the
 * two factors that convert milliseconds to steps and steps back to milliseconds, so it must
 * receive a positive duration before updateCurrentTime or a seek produce anything but 0. While the
 * user drags the bar, isSeeking blocks position updates so the thumb is not pulled away from the
 * finger. Times are treated as milliseconds.
 */
package cn.zenrevik.ui.show.mvback.playback;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.juxing.R;
import cn.zenrevik.ui.show.mvback.MVActivity;

public class PlaybackControlView {
    private static final String TAG = PlaybackControlView.class.getSimpleName();
    /**
     * Fixed seek-bar resolution; each step covers duration/600 milliseconds.
     */
    private static final int MAX_PROGRESS = 600;

    private View controlsLayout;
    private ImageView playPauseButton;
    private TextView curTimeText;
    private View fullScreenButton;
    private View barrageButton;
    private SeekBar progressBar;
    private TextView totalTimeText;
    private View backButton;

    private Context context;
    private PlaybackControlCallback callback;

    /**
     * Starts as playing. The play/pause click passes this current state to the callback.
     */
    private boolean isPlaying = true;
    private boolean isLandscape = true;
    private boolean isBarrageOn = false;
    private long totalDuration = 0;
    private float progressScale = 0;
    private float durationScale = 0;
    private int seekProgress = 0;
    private boolean isSeeking = false;

    public PlaybackControlView(Context context, View view) {
        this.context = context;

        // With a null view no widgets are bound, and any method that touches a widget would then
        // throw.
        if (view != null) {
            controlsLayout = view.findViewById(R.id.lyt_playback_control);

            playPauseButton = (ImageView) view.findViewById(R.id.btn_play_pause);
            curTimeText = (TextView) view.findViewById(R.id.tv_time_cur);
            progressBar = (SeekBar) view.findViewById(R.id.progress_seek_bar);
            totalTimeText = (TextView) view.findViewById(R.id.tv_time_total);
            progressBar.setMax(MAX_PROGRESS);

            fullScreenButton = view.findViewById(R.id.mv_full_screen);
            barrageButton = view.findViewById(R.id.mv_barrage);
            backButton = view.findViewById(R.id.mv_back_img);

            backButton.setOnClickListener(clickListener);
            barrageButton.setOnClickListener(clickListener);
            fullScreenButton.setOnClickListener(clickListener);
            playPauseButton.setOnClickListener(clickListener);
            progressBar.setOnSeekBarChangeListener(seekBarListener);
        }
    }

    public void setCallback(PlaybackControlCallback callback) {
        this.callback = callback;
    }

    public void updateCurrentTime(long curTime) {
        Logger.debug(TAG, "setCurTime:" + curTime);

        if (!isSeeking) {
            // For a 300000 ms duration, progressScale is 600/300000 = 0.002, so a time of 150000
            // ms puts the bar at step 300.
            int curProgress = (int) (curTime * progressScale);
            progressBar.setProgress(curProgress);
            curTimeText.setText(formatTime(curTime));
        }
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;

        // A zero or negative duration leaves both scales at their earlier values (0 at first),
        // which keeps the bar at 0 and turns seeks into 0 ms.
        if (this.totalDuration > 0) {
            this.progressScale = MAX_PROGRESS / (float) totalDuration;
            this.durationScale = totalDuration * 1.0f / MAX_PROGRESS;
        }

        totalTimeText.setText(formatTime(totalDuration));
    }

    private String formatTime(long curTime) {
        // Milliseconds become whole seconds, then hours, minutes and seconds. For example, 3725000
        // ms is 3725 s, which is 1 h 2 min 5 s and uses the h:m:s string; anything under an hour
        // uses the m:s string.
        int time = (int) (curTime / 1000);
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;

        String timeString = "";

        if (hour > 0) {
            timeString = String.format(context.getResources().getString(R.string.live_playback_time_hms), hour, minute, second);
        } else {
            timeString = String.format(context.getResources().getString(R.string.live_playback_time_ms), minute, second);
        }

        return timeString;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_play_pause:
                    if (callback != null) {
                        // The icon flips only when a callback is set and it returns true for the
                        // request.
                        if (callback.onPlayPauseRequest(isPlaying)) {
                            setPlaying(!isPlaying);
                        }
                    }
                    break;
                case R.id.mv_full_screen:
                    // The flag reflects the orientation at the moment of the click: false is
                    // passed while in portrait and true otherwise.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        isLandscape = false;
                    } else {
                        isLandscape = true;
                    }

                    callback.onFullScreenToggle(isLandscape);

                    break;
                case R.id.mv_barrage:

                    // Flips the barrage flag and reports the new state.
                    if (!isBarrageOn) {
                        isBarrageOn = true;
                    } else {
                        isBarrageOn = false;
                    }

                    callback.onBarrageToggle(isBarrageOn);
                    break;
                // The back button finishes the context, so that context must be an MVActivity or
                // the cast throws.
                case R.id.mv_back_img:
                    ((MVActivity) context).finish();
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // With a 300000 ms duration, durationScale is 500, so step 300 maps to a seek
                // target of 150000 ms.
                seekProgress = (int) (progress * durationScale);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Capturing the position at touch start means a release without any movement still
            // seeks to a valid time.
            seekProgress = (int) (seekBar.getProgress() * durationScale);
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (callback != null) {
                // Only the release sends a seek, in milliseconds; moves made during the drag only
                // update seekProgress.
                callback.seekTo(seekProgress);
            }

            // Cleared after the seek is sent so updateCurrentTime moves the bar again.
            isSeeking = false;
        }
    };


    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;

        // The icon follows the state passed in: playing shows playback_play_1, otherwise
        // playback_stop_1.
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.playback_play_1);
        } else {
            playPauseButton.setImageResource(R.drawable.playback_stop_1);
        }
    }

    public void setControlsVisibility(int visibility) {
        controlsLayout.setVisibility(visibility);
    }
}
