/*
 * Plays small preview streams for list items through a single SurfaceView that onCreate creates.
 * showSingerVideo and setSingerView first stop any earlier preview, then fetch info
 * asynchronously, build a play URL with RoomJsonParser.buildPlayUrl and start playback. requestSeq
 * drops stale responses: stopPlayback increments it, and each callback compares it with the value
 * it captured. The cover view at container index 1 is hidden only when playback has started and
 * the surface exists. stopPlayback shows the cover again and detaches the surface.
 */
package cn.zenrevik.mod.audiolive;

import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.net.HttpMethod;
import cn.zenrevik.base.net.NetRequestRunner;
import cn.zenrevik.base.utils.DimenUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.manager.PreviewMgr;
import cn.zenrevik.core.modules.ModuleManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live.activities.MainActivity;

/**
 * 直播列表预览播放
 */
public class LivePlayListImpl extends LiveVideoService implements PreviewMgr {

    private static final String TAG = "LivePlayListImpl";
    protected SurfaceView surfaceView;
    private ViewGroup container;
    private boolean surfaceReady=false;
    private boolean playing=false;
    /**
     * Volatile because callbacks read it on another thread. For example, request A captures 4; the
     * user moves on and stopPlayback raises it to 5; A's response sees 4 != 5 and returns.
     */
    private volatile int requestSeq=0;


    @Override
    public void onPlaying() {
        playing=true;
        hideCoverIfReady();
        Logger.e(TAG, "onStartPlaying");
    }

    @Override
    public void setVolume(final float volume) {

    }

    @Override
    public void seekTo(final int time) {

    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void restartAuto() {

    }

    // 播放开始且画面就绪后隐藏封面
    private void hideCoverIfReady() {
        // Index 1 is the container's former first child, because showSingerVideo inserts the
        // surface at index 0. container must already have been set by showSingerVideo.
        if(playing&&surfaceReady){
            container.getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void setBounds(final int x, final int y, final int w, final int h) {

    }

    @Override
    public void setSingerView(Singer singer, SurfaceView subView) {
        stopPlayback();
        final int seq=requestSeq;
        String id="0";
        if(singer!=null){
            id= Long.toString(singer.getId());
        }
        String url= UrlManager.getLiveInfoUrl(ModuleManager.getUserMgr().getUserId(),ModuleManager.getUserMgr().getSessionId(),id,"listen");
        ThreadUtils.runAsync(new NetRequestRunner<LiveInfo>(url, HttpMethod.GET, LiveInfo.class) {
            @Override
            public void onSuccess(final LiveInfo liveInfo) {

                ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        if(seq!=requestSeq){
                            return;
                        }
                        String playUrl = RoomJsonParser.buildPlayUrl(liveInfo);
                        LivePlayListImpl.this.setPlayUrl(playUrl, true);
                        LivePlayListImpl.this.startPlayback();
                    }
                });
            }

            @Override
            public void onFailure(String errMsg, Throwable t) {

            }
        });

    }

    @Override
    public synchronized void stopPlayback() {
         // Bumping requestSeq makes responses still in flight discard themselves. The surface is
         // removed, and the cover restored, only while the surface is still attached to the
         // current container.
         super.stopPlayback();
        surfaceReady=false;
        playing=false;
        requestSeq++;
        if(container!=null&&surfaceView!=null&&surfaceView.getParent()==container){
            container.getChildAt(1).setVisibility(View.VISIBLE);
            container.removeView(surfaceView);
        }
    }

    @Override
    public void showSingerVideo(Singer singer, String liveFrom, ViewGroup container) {
        stopPlayback();
        final int seq=requestSeq;
        this.container=container;
        container.addView(surfaceView,0);
        String id="0";
        if(singer!=null){
            id= Long.toString(singer.getId());
        }
        String url=ModuleManager.getRoomMgr().buildRoomUrl(id,liveFrom);
        if(TextUtils.isEmpty(url)){
            return;
        }
        ThreadUtils.runAsync(new NetRequestRunner<RoomJsonParser>(url, HttpMethod.GET, RoomJsonParser.class) {
            @Override
            public void onSuccess(final RoomJsonParser result) {
                ObserverManager.asyncRun(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        if(seq!=requestSeq){
                            return;
                        }
                        String playUrl = RoomJsonParser.buildPlayUrl(result.roomInfo.getLiveInfo());
                        LivePlayListImpl.this.setPlayUrl(playUrl, true);
                        LivePlayListImpl.this.startPlayback();
                    }
                });
            }

            @Override
            public void onFailure(String errMsg, Throwable t) {

            }
        });
    }

    @Override
    public void onCreate() {
        // Must run before showSingerVideo, which adds surfaceView to a container. The display is
        // set only once the surface exists, and that event can also hide the cover if playback has
        // already begun.
        surfaceView=new SurfaceView(MainActivity.getInstance());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.e(TAG,"surfaceCreated");
                surfaceReady=true;
                setDisplay(surfaceView);
                hideCoverIfReady();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady=false;
                Logger.e(TAG,"surfaceDestroyed");
            }
        });

        // h is half the screen width minus 8dp. For example, a 1080 px width with 8dp equal to 24
        // px gives h = 528, a 704 px wide surface and -176 px margins, so a 4:3 surface overhangs
        // both sides of an h-wide cell equally.
        int h = (ScreenUtils.getScreenWidth() - DimenUtils.dip2px(8f)) / 2;

        RelativeLayout.LayoutParams  params=new RelativeLayout.LayoutParams(h * 4 / 3,h);
        params.leftMargin=-h/3;
        params.rightMargin=-h/3;

        surfaceView.setLayoutParams(params);
    }

    @Override
    public void startPreview(Singer singer, String from, ViewGroup container) {
        showSingerVideo(singer, from, container);
    }
}
