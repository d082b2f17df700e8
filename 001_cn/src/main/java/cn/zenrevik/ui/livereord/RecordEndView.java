/*
 * Inflates the page shown after a recording ends, routes its share, back and delete buttons to a
 * RecordEndListener, and fills in the end statistics. Figures arrive either as a RecordStat
 * through showStats or as a LiveEndInfo through bindData or setEndInfo, which only refresh the
 * duration; hideStats and showEndFailed blank the stats area. Every method other than getView and
 * setListener uses views found in the constructor, so the view must be built with a non-null
 * inflater.
 */
package cn.zenrevik.ui.livereord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.juxing.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.live.RecordStat;
import cn.zenrevik.mod.live2.LiveEndInfo;
import cn.zenrevik.mod.share.ShareWx;

/**
 * 录制结束视图类
 *
 */
public class RecordEndView {
    private View view;
    private View weiboButton;
    private View timelineButton;
    private View wechatButton;
    private View qqButton;
    private View qzoneButton;
    private Button backToMainButton;
    private Button deleteButton;
    private TextView diamondNumText;
    private TextView fansNumText;
    private TextView viewerNumText;
    private TextView lnumText;
    private TextView recordTimeText;
    private View statLayout;

    /**
     * Stays null until setListener is given a non-null value; every click is dropped while it is
     * null.
     */
    private RecordEndListener listener = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Share codes passed on: btn_weibo 5, btn_timeline 1, btn_wechat 0, btn_qq 3,
                // btn_qzone 4, matching the codes RecordPrepareView selects.
                case R.id.btn_weibo:
                    if (listener != null) {
                        listener.onShare(5);
                    }
                    break;
                case R.id.btn_timeline:
                    if (listener != null) {
                        // The timeline and wechat buttons both pass through
                        // checkTimelineSupport(true); when it returns false the click raises no
                        // share event.
                        if (ShareWx.getInstance().checkTimelineSupport(true)) {
                            listener.onShare(1);
                        }
                    }
                    break;
                case R.id.btn_wechat:
                    if (listener != null) {
                        if (ShareWx.getInstance().checkTimelineSupport(true)) {
                            listener.onShare(0);
                        }
                    }
                    break;
                case R.id.btn_qq:
                    if (listener != null) {
                        listener.onShare(3);
                    }
                    break;
                case R.id.btn_qzone:
                    if (listener != null) {
                        listener.onShare(4);
                    }
                    break;
                case R.id.btn_back_to_main:
                    if (listener != null) {
                        listener.onBackToMain();
                    }
                    break;
                case R.id.btn_delete_record:
                    if (listener != null) {
                        listener.onDelete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public RecordEndView(LayoutInflater inflater) {
        if (inflater != null) {
            view = inflater.inflate(R.layout.page_live_record_end, null, false);

            weiboButton = view.findViewById(R.id.btn_weibo);
            timelineButton = view.findViewById(R.id.btn_timeline);
            wechatButton = view.findViewById(R.id.btn_wechat);
            qqButton = view.findViewById(R.id.btn_qq);
            qzoneButton = view.findViewById(R.id.btn_qzone);
            backToMainButton = (Button) view.findViewById(R.id.btn_back_to_main);
            deleteButton = (Button) view.findViewById(R.id.btn_delete_record);
            diamondNumText = (TextView) view.findViewById(R.id.diamond_num);
            fansNumText = (TextView) view.findViewById(R.id.fans_num);
            viewerNumText = (TextView) view.findViewById(R.id.viewer_num);
            lnumText = (TextView) view.findViewById(R.id.lnum_num);
            recordTimeText = (TextView) view.findViewById(R.id.record_time);
            statLayout = view.findViewById(R.id.ly_stat_top);

            // clickListener is a field initializer, so it exists before this body runs; the one
            // instance serves all seven buttons and tells them apart by view id.
            weiboButton.setOnClickListener(clickListener);
            timelineButton.setOnClickListener(clickListener);
            wechatButton.setOnClickListener(clickListener);
            qqButton.setOnClickListener(clickListener);
            qzoneButton.setOnClickListener(clickListener);
            backToMainButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Null is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setListener(RecordEndListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void showStats(RecordStat roomStat) {
        // Diamond and fan counts are shown as plain numbers; viewer and lnum counts go through
        // string-resource formats loaded from MainActivity's application context, so that instance
        // must exist.
        diamondNumText.setText(String.valueOf(roomStat.getDiamondCount()));
        fansNumText.setText(String.valueOf(roomStat.getFansCount()));

        Context appContext = MainActivity.getInstance().getApplicationContext();

        String viewerText = String.format(appContext.getResources().getString(R.string.record_view_txt_fmt), roomStat.getViewerCount());
        viewerNumText.setText(viewerText);

        // The local lnumText shadows the field of the same name, hence this.lnumText below;
        // recordTimeText is shadowed the same way.
        String lnumText = String.format(appContext.getResources().getString(R.string.record_lnum_txt_fmt), roomStat.getLnumCount());
        this.lnumText.setText(lnumText);

        long totalSeconds = roomStat.getDuration();
        // Duration in seconds is split into parts and the largest nonzero unit picks the format:
        // 3725 gives 1 h 2 min 5 s and uses the hour-minute format with seconds dropped, 125 uses
        // the minute-second format with 2 and 5, and 45 uses the seconds-only format.
        int hour = (int) (totalSeconds / 3600);
        int minute = (int) ((totalSeconds % 3600) / 60);
        int second = (int) (totalSeconds % 60);
        String recordTimeText;
        if (hour > 0) {
            recordTimeText = String.format(appContext.getResources().getString(R.string.record_time_txt_fmt_hm), hour, minute);
        } else if (minute > 0) {
            recordTimeText = String.format(appContext.getResources().getString(R.string.record_time_txt_fmt_ms), minute, second);
        } else {
            recordTimeText = String.format(appContext.getResources().getString(R.string.record_time_txt_fmt_s), second);
        }
        this.recordTimeText.setText(recordTimeText);
    }

    /**
     * The live has ended: the stats block shows, with the duration the end answer reported.
     */
    public void bindData(LiveEndInfo endInfo) {
        // Visibility is restored before the null check, so a null endInfo still shows the block
        // with whatever duration text it already held; viewerNumText and lnumText are not made
        // visible here and stay hidden after hideStats.
        statLayout.setVisibility(View.VISIBLE);
        recordTimeText.setVisibility(View.VISIBLE);
        if (endInfo == null) {
            return;
        }
        // Same hour, minute-second or seconds-only choice as showStats, applied to getLiveTime;
        // only the duration text changes.
        long totalSeconds = endInfo.getLiveTime();
        int hour = (int) (totalSeconds / 3600);
        int minute = (int) ((totalSeconds % 3600) / 60);
        int second = (int) (totalSeconds % 60);
        Context appContext = MainActivity.getInstance().getApplicationContext();
        String text;
        if (hour > 0) {
            text = String.format(appContext.getResources().getString(R.string.record_time_txt_fmt_hm), hour, minute);
        } else if (minute > 0) {
            text = String.format(appContext.getResources().getString(R.string.record_time_txt_fmt_ms), minute, second);
        } else {
            text = String.format(appContext.getResources().getString(R.string.record_time_txt_fmt_s), second);
        }
        recordTimeText.setText(text);
    }

    /**
     * Alias of bindData.
     */
    public void setEndInfo(LiveEndInfo endInfo) {
        bindData(endInfo);
    }

    /**
     * Ending failed: no figures are known, so the stats are hidden.
     */
    public void showEndFailed() {
        hideStats();
    }

    public void hideStats() {
        // INVISIBLE rather than GONE keeps the space these views take, so the page layout does not
        // shift.
        statLayout.setVisibility(View.INVISIBLE);
        viewerNumText.setVisibility(View.INVISIBLE);
        lnumText.setVisibility(View.INVISIBLE);
        recordTimeText.setVisibility(View.INVISIBLE);
    }
}
