/*
 * Shows a voice-link panel for a listener in an audio live room, with the singer's avatar and
 * nickname, a hint line and one action button whose meaning follows the link state. onCreate
 * copies the user, room and link state from ModuleManager. createContentView builds the views, and
 * bindData either shows the current state or starts a request at once. Button taps go to the audio
 * live manager, and results come back through joinObserver, which redraws the panel via
 * refreshViewByType. After a rejection, a static flag blocks new requests for about eleven
 * seconds, and this block is shared by every instance.
 */
package cn.zenrevik.ui.audiolive.audioliveplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.event.listener.AudioLiveObserver;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.juxing.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.audiolive.widget.RippleBackground;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 语音连接Fragment
 */
public class AudioConnectionFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = AudioConnectionFragment.class.getSimpleName();
    /**
     * UI states kept as the tag of ringText; onClick reads that tag to decide what the action
     * button does.
     */
    private static final int TYPE_CONNECTED = 1;//已接通
    private static final int TYPE_REQUESTING = 2;//正在请求语音连接...
    private static final int TYPE_ENDED = 3;//已挂断
    private static final int TYPE_REJECTED = 4;//主播没有接听，请稍后再试

    private ImageView closeButton;//关闭按钮
    private RippleBackground rippleBackground;//水波纹背景
    private SimpleDraweeView headPortrait;//头像
    private TextView nicknameText;//昵称
    private TextView hintText;//提示文字
    private LinearLayout voiceLayout;//挂断
    private ImageView ringIcon;//挂断的图标
    private TextView ringText;//挂断的文字

    private UserInfo singerInfo;//歌手信息

    private View rootView = null;
    /**
     * Copied once in onCreate from the audio live manager; bindData treats 5 as connected and 1 as
     * requesting, and any other value starts a new request.
     */
    private int joinState;//当前的连接状态
    private String ownerId = "";//当前登录用户的Id
    private String ownerToken = "";//当前登录用户的Token
    private String roomId = "";//当前房间号

    /**
     * Counted up by countdownTask once per second and reset to 0 by startCountdown.
     */
    private int elapsedSeconds;//已过去的时间
    /**
     * Static, so the block on re-inviting outlives this fragment and applies to any new instance;
     * it is false from startCountdown until that countdown runs past 10 ticks.
     */
    public static boolean joinEnabled = true;//再次邀麦按钮是否可以点击
    /**
     * Holds the task of the newest countdown across instances, so a superseded countdown ends
     * without turning joinEnabled back on.
     */
    private static Runnable activeCountdown;//最近一次开启的倒计时
    /**
     * 0 keeps the layout's own background; it must be set before createContentView runs to take
     * effect.
     */
    private int backgroundRes = 0;
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment, so
     * countdown ticks run on that thread.
     */
    Handler handler = new Handler();
    Runnable countdownTask = new Runnable() {
        public void run() {
            elapsedSeconds++;
            // Ticks at 1 s through 10 s repost; the 11th tick, about 11 s after startCountdown,
            // sees elapsedSeconds 11 and stops.
            if (elapsedSeconds <= 10) {
                handler.postDelayed(this, 1000);
            } else if (activeCountdown == this) {
                activeCountdown = null;
                joinEnabled = true;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomInfo roomInfo = ModuleManager.getRoomMgr().getCurrentRoomInfo();
        // Fields are filled only when a user is logged in and a room is current; otherwise the ids
        // stay empty and joinState stays 0, so bindData goes straight to requestJoin.
        if (ModuleManager.getUserInfoMgr().isLogin() && roomInfo != null){
            ownerId = ModuleManager.getUserInfoMgr().getCurrentUserId();
            ownerToken = ModuleManager.getUserInfoMgr().getSessionId();
            roomId = roomInfo.getRoomId();
            singerInfo = roomInfo.getSingerInfo();
            joinState = ModuleManager.getAudioLiveMgr().state;
        }
    }

    @Override
    protected void initContent(Bundle arguments) {
        showContentView(createContentView(getInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object requester, List arguments) {
        rootView = inflater.inflate(R.layout.kwjx_voice_connection, null, false);
        if (backgroundRes != 0){
            rootView.setBackgroundResource(backgroundRes);
        }
        closeButton = (ImageView) rootView.findViewById(R.id.iv_voice_close);
        rippleBackground = (RippleBackground) rootView.findViewById(R.id.rb_voice_ripple_bg);
        headPortrait = (SimpleDraweeView) rootView.findViewById(R.id.iv_voice_head_portrait);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_voice_nickname);
        hintText = (TextView) rootView.findViewById(R.id.tv_voice_hint);
        voiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_voice);
        ringIcon = (ImageView) rootView.findViewById(R.id.iv_voice_ring);
        ringText = (TextView) rootView.findViewById(R.id.tv_voice_ring);
        //点击事件
        voiceLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Runs after all views are found because refreshViewByType touches hintText, ringText,
        // rippleBackground, closeButton and ringIcon.
        bindData();

        return rootView;
    }

    /**
     * 数据绑定
     */
    private void bindData() {
        if (singerInfo != null){
            nicknameText.setText(singerInfo.getNickname());
            ImageLoader.load(headPortrait, singerInfo.getPic());
        }
        //判断，如果已连接，则进入已连接状态。如果未连接，则自动发起连接
        if (joinState == 5){//已接通
            refreshViewByType("已接通",TYPE_CONNECTED);
        }else if (joinState == 1){//正在请求
            refreshViewByType("正在请求语音连接...",TYPE_REQUESTING);
        }else{
            requestJoin();
        }
    }

    /**
     * 当主播未接通时，10秒之后可继续邀麦
     */
    private void startCountdown(){
        // Dropping a pending tick first keeps a single chain of ticks per instance when the host
        // rejects again during a countdown.
        handler.removeCallbacks(countdownTask);
        activeCountdown = countdownTask;
        handler.postDelayed(countdownTask,1000);//启动定时器
        // Restarting at 0 gives the new chain its full ten reposts.
        elapsedSeconds = 0;
        joinEnabled = false;
    }

    /**
     * 通过类型来完成状态的切换
     */
    private void refreshViewByType(String msg, int type) {
        Logger.log(TAG, "refreshViewByType msg:" + msg +"  type:" + type);
        hintText.setText(msg);
        // The type stored here is what onClick later unboxes to choose the action.
        ringText.setTag(type);
        // Connected and requesting show the same controls and only the hint differs; onClick still
        // tells them apart, sending leaveChannel or cancelJoin.
        if (type == TYPE_CONNECTED) {//已经接通后可以点击挂断操作
            rippleBackground.startRippling();
            closeButton.setImageResource(R.drawable.kwjx_btn_pack_up);
            ringIcon.setImageResource(R.drawable.kwjx_btn_ring_off_selector);
            ringText.setText("挂断");
        } else if (type == TYPE_REQUESTING) {//正在请求语音连接的时候可以点击取消操作
            rippleBackground.startRippling();
            closeButton.setImageResource(R.drawable.kwjx_btn_pack_up);
            ringIcon.setImageResource(R.drawable.kwjx_btn_ring_off_selector);
            ringText.setText("挂断");
        } else if (type == TYPE_ENDED || type == TYPE_REJECTED) {//已经挂断或没有接通的时候可以点击再次发起接通操作
            rippleBackground.stopRippling();
            closeButton.setImageResource(R.drawable.kwjx_btn_close);
            ringIcon.setImageResource(R.drawable.kwjx_btn_ring_up_selector);
            ringText.setText("重试");
        }
    }

    @Override
    public void onClick(View v) {
        if(v == voiceLayout){
            if ((int)ringText.getTag() == TYPE_REQUESTING){//从请求连接中取消请求
                cancelJoin();
            }else if ((int)ringText.getTag() == TYPE_CONNECTED){//从连接中挂断语音
                leaveChannel();
            }else if((int)ringText.getTag() == TYPE_ENDED){//从挂断中发送请求连接
                requestJoin();
            } else if ((int)ringText.getTag() == TYPE_REJECTED){//主播没有接听,若已过10秒，则可以再次发送语音连接请求
                // joinEnabled is false while a countdown runs, so the tap only shows a toast;
                // TYPE_ENDED retries without this check.
                if (!joinEnabled){
                    ToastUtils.show("请勿频繁发起连麦");
                }else{
                    requestJoin();
                }
            }
        }else if (v == closeButton){
            close();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and removed in onDetach, so panel updates arrive only while the fragment
        // is attached.
        ObserverManager.attach(ObserverType.OBSERVER_AUDIO,joinObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the animation started by refreshViewByType before the observer is removed.
        rippleBackground.stopRippling();
        ObserverManager.detach(ObserverType.OBSERVER_AUDIO,joinObserver);
    }

    /**
     * 接麦回调
     */
    AudioLiveObserver joinObserver = new AudioLiveObserver() {
        @Override
        public void onRequestJoin(HttpResultData requestData) {
            Logger.log(TAG, "IAudioLiveObserver_onRequestJoin code = " +requestData.code);
            //请求结果不是1时展示已挂断的状态，可再次发起连接
            if (requestData.code != 1){
                // Code 37 gets a fixed message and any other failure shows the server's msg; both
                // allow a retry through TYPE_ENDED without a countdown.
                if (requestData.code == 37){//主播未开启连线
                    refreshViewByType("主播尚未开启连线，请稍后再试",TYPE_ENDED);
                }else{
                    refreshViewByType(requestData.msg,TYPE_ENDED);
                }
            }
        }

        @Override
        public void onCancelJoin(HttpResultData cancelData) {
            // On success the panel closes; on failure the view stays in the requesting state and
            // only a toast shows msg.
            if (cancelData.code == 1) {
                Logger.log(TAG, "IAudioLiveObserver_onCancelJoin success");
                close();
            }else{
                ToastUtils.show(cancelData.msg);
            }
        }

        @Override
        public void onJoining() {//加入音频频道成功
            Logger.log(TAG, "IAudioLiveObserver_onJoining");
            refreshViewByType("已接通", TYPE_CONNECTED);
        }

        @Override
        public void onRejectRequest() { //拒绝语音连接
            Logger.log(TAG, "IAudioLiveObserver_onRejectRequest");
            refreshViewByType("主播没有接听，请稍后再试", TYPE_REJECTED);
            // Started after the view switches, so the retry button appears while joinEnabled is
            // already false.
            startCountdown();//开启倒计时
        }

        @Override
        public void onEndJoin() {//结束语音
            Logger.log(TAG, "IAudioLiveObserver_onEndJoin");
            refreshViewByType("已挂断", TYPE_ENDED);
        }

    };

    /**
     * 请求语音连接
     */
    private void requestJoin() {
        Logger.log(TAG, "requestJoin "+ roomId);
        // The view switches to requesting before the call, so the observer callbacks overwrite it,
        // and a failed request falls back to TYPE_ENDED in onRequestJoin.
        refreshViewByType("正在请求语音连接...",TYPE_REQUESTING);
        ModuleManager.getAudioLiveMgr().requestJoin(ownerId,ownerToken,roomId);
    }

    /**
     * 主动取消语音发起请求
     */
    private void cancelJoin(){
        Logger.log(TAG, "cancelJoin "+ roomId);
        // The view is not changed here; onCancelJoin closes the panel on success.
        ModuleManager.getAudioLiveMgr().cancelJoin(ownerId,ownerToken,roomId);
    }

    /**
     * 主动挂断语音
     */
    private void leaveChannel(){
        Logger.log(TAG,"leaveChannel");
        // The view stays connected here and changes only when onEndJoin arrives through the
        // observer.
        ModuleManager.getAudioLiveMgr().leaveChannel();
    }

    private void close(){
        // Asks FragmentControl to close the fragment registered under this class's simple name.
        FragmentControl.getInstance().closeFragmentInclude(AudioConnectionFragment.class.getSimpleName());
    }
}
