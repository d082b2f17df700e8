/*
 * Header for a red-versus-blue vote contest. It inflates a fixed layout and shows each side's
 * avatar, name, vote count and follow button, splits a progress bar by vote share, and runs a
 * once-per-second countdown to an end time. The countdown state (remainingSeconds, running,
 * endTime) is shared by setTime, startCountdown, the handler and onDetachedFromWindow: setTime or
 * resyncTime starts the countdown, and detaching stops it. setAttention stores each side's uid in
 * the follow views' tags, and onClick reads those tags to tell the registered listener which uid
 * was tapped.
 */
package cn.zenrevik.ui.pklive.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.juxing.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PkLiveHeadLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG="PkLiveHeadLayout";
    /**
     * Identifies the countdown tick message; it is used both to schedule pending ticks and to
     * remove them.
     */
    private static final int MSG_UPDATE_TIME=2;

    private ProgressBar progressBar;
    private TextView redScoreView;
    private TextView blueScoreView;
    private TextView redNameView;
    private TextView blueNameView;
    private TextView redAttentionView;
    private TextView blueAttentionView;
    private SimpleDraweeView redHeadView;
    private SimpleDraweeView blueHeadView;
    private TextView timeView;


    private OnHeadClickListener clickListener;

    /**
     * Seconds still left; each tick decrements it once.
     */
    private long remainingSeconds;
    private SimpleDateFormat timeFormat;
    /**
     * When false, the handler stops rescheduling and shows the ended text instead.
     */
    private boolean running;

    /**
     * End time from the last setTime call, kept so resyncTime can recompute the remaining time; it
     * stays zero until setTime is called.
     */
    private long endTime;

    /**
     * Built without a Looper, so it uses the looper of the thread that creates the view, and its
     * ticks run there and can update views. Each tick decrements and then shows the value.
     * Starting from 3 (already shown as 00:03), it shows 00:02 and 00:01 and reschedules each
     * time; at 0 it shows the ended text and stops.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            remainingSeconds--;
            timeView.setText("距结束:"+formatRemaining(remainingSeconds));
            if(running&&remainingSeconds>0){
                sendMessageDelayed(Message.obtain(this,MSG_UPDATE_TIME),1000);
            }else{
                timeView.setText("游戏已结束");
            }
        }
    };

    public PkLiveHeadLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PkLiveHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PkLiveHeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kwjx_layout_pk_head,this);
        progressBar= (ProgressBar) findViewById(R.id.pb_pklive_score);
        redScoreView= (TextView) findViewById(R.id.tv_pklive_red_score);
        blueScoreView= (TextView) findViewById(R.id.tv_pklive_blue_score);
        redNameView= (TextView) findViewById(R.id.tv_pklive_red_name);
        blueNameView= (TextView) findViewById(R.id.tv_pklive_blue_name);
        timeView= (TextView) findViewById(R.id.tv_pklive_time);
        redAttentionView= (TextView) findViewById(R.id.tv_pklive_red_attention);
        blueAttentionView= (TextView) findViewById(R.id.tv_pklive_blue_attention);
        redHeadView= (SimpleDraweeView) findViewById(R.id.iv_pklive_red_head);
        blueHeadView= (SimpleDraweeView) findViewById(R.id.iv_pklive_blue_head);

        // Starts at an even split before any scores arrive.
        progressBar.setProgress(50);
        redAttentionView.setOnClickListener(this);
        blueAttentionView.setOnClickListener(this);
        redHeadView.setOnClickListener(this);
        blueHeadView.setOnClickListener(this);

        // Formatting a duration as a Date counted from epoch zero in UTC gives minutes and seconds
        // with no zone offset. Hours are not shown, so 3725 seconds also prints as 02:05.
        timeFormat=new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setScore(int red,int blue){
        redScoreView.setText(red+"票");
        blueScoreView.setText(blue+"票");
        // Both zero would divide 0 by 0, so the bar is left at the even split.
        if(red==0&&blue==0){
            progressBar.setProgress(50);
        }else{
            // Red's share as a truncated percentage: red 3 and blue 1 give 0.75, so the progress
            // is 75.
            float progress = (float) red / (float) (blue + red);
            progressBar.setProgress((int) (progress * 100));
        }
    }


    public void setHead(String red,String blue){
        ImageLoader.loadWithPlaceholder(redHeadView,red, R.drawable.menu_user_default_icon);
        ImageLoader.loadWithPlaceholder(blueHeadView,blue,R.drawable.menu_user_default_icon);
    }

    public void setName(String redName, String blueName) {
        redNameView.setText(redName);
        blueNameView.setText(blueName);
    }

    /**
     * The tags hold the uids that onClick passes on, for both follow taps and avatar taps.
     */
    public void setAttention(String redId, boolean redFollow, String blueId, boolean buleFollow) {
        setRedAttention(redFollow);
        redAttentionView.setTag(redId);
        setBuleAttention(buleFollow);
        blueAttentionView.setTag(blueId);
    }

    /**
     * A followed side hides its button. The text is still set because onClick compares it to
     * report the follow state.
     */
    public void setRedAttention(boolean follow){
        if(follow){
            redAttentionView.setText("已关注");
            redAttentionView.setVisibility(GONE);
        }else{
            redAttentionView.setText("+关注");
            redAttentionView.setVisibility(VISIBLE);
        }
    }

    public void setBuleAttention(boolean follow){
        if(follow){
            blueAttentionView.setText("已关注");
            blueAttentionView.setVisibility(GONE);
        }else{
            blueAttentionView.setText("+关注");
            blueAttentionView.setVisibility(VISIBLE);
        }
    }

    /**
     * endTime and systemTime must be in the same unit, because their difference is used directly
     * as a count of seconds. An end at or before systemTime shows the ended text and starts no
     * ticks.
     */
    public void setTime(long endTime,long systemTime){
        Logger.debug(TAG,"endtm:"+endTime+"  systm:"+systemTime);
        this.endTime=endTime;
        if(endTime<=systemTime){
            running=false;
        }else {
            running=true;
        }
        // Clears any pending tick so that only one chain of ticks runs; a second chain would count
        // down twice per second.
        handler.removeMessages(MSG_UPDATE_TIME);
        startCountdown(endTime-systemTime);
    }

    public void resyncTime(long systemTime){
        // Does nothing until setTime has stored a positive end time.
        if(endTime>0){
            Logger.debug(TAG,"修正计时");
            setTime(endTime,systemTime);
        }
    }

    /**
     * 开始倒计时
     * @param remaining
     */
    private void startCountdown(long remaining) {
        if(running) {
            Logger.debug(TAG,remaining+"秒倒计时开始");
            remainingSeconds = remaining;
            //first time update text view immediately
            timeView.setText("距结束:" + formatRemaining(remainingSeconds));
            // Later ticks are driven by the handler, which reschedules itself.
            handler.sendMessageDelayed(Message.obtain(handler, MSG_UPDATE_TIME), 1000);
        }else{
            timeView.setText("游戏已结束");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any further ticks so the handler does not keep updating a detached view.
        running=false;
        handler.removeMessages(MSG_UPDATE_TIME);
    }


    public void setOnClickHeadLayoutListener(OnHeadClickListener listener){
        clickListener=listener;
    }


    @Override
    public void onClick(View v) {
        // A follow tap reports the uid and whether the button text shows the followed state.
        if(v==redAttentionView){
            if(clickListener!=null)
                clickListener.onAttentionClicked(redAttentionView.getTag().toString(),redAttentionView.getText().equals("已关注"));
        }else if(v==blueAttentionView){
            if(clickListener!=null)
                clickListener.onAttentionClicked(blueAttentionView.getTag().toString(),blueAttentionView.getText().equals("已关注"));
        }else if(v==redHeadView){
            if(clickListener!=null)
                clickListener.onHeadClicked(redAttentionView.getTag().toString());
        }else if(v==blueHeadView){
            if(clickListener!=null)
                clickListener.onHeadClicked(blueAttentionView.getTag().toString());
        }
    }

    private String formatRemaining(long remaining){
        // Converts seconds to milliseconds for the Date; for example, 125 formats as 02:05.
        return timeFormat.format(new Date(remaining*1000));
    }


    public interface OnHeadClickListener {
        public void onHeadClicked(String uid);

        public void onAttentionClicked(String uid, boolean attentation);
    }
}
