/*
 * Keeps at most one MediaPlayer in effectPlayer, guarded by the instance lock. playSound replaces
 * it, its completion listener clears it, and release stops it.
 */
package cn.zenrevik.mod.audiolive;

import android.media.MediaPlayer;
import android.text.TextUtils;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.core.module.ModuleLifecycle;

/**
 * 语音直播的声音：开播准备页选中的背景（selectedIndex），和主播点的音效（playSound，
 * 例如笑声）。同一时刻只放一个音效，新的音效会停掉还没放完的那个。
 */
public class AudioMgr implements ModuleLifecycle {
    private static final String TAG = "AudioMgr";

    /** 开播准备页选中的背景序号 */
    public int selectedIndex = 0;

    private MediaPlayer effectPlayer;

    /**
     * 播放本地的音效文件；source是发起的页面，只记在日志里。文件不存在或播放失败时只记日志。
     */
    public synchronized void playSound(String filePath, String source) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.error(TAG, "playSound: no file, from " + source);
            return;
        }
        // The old effect is stopped and released before the new player is built, so two effects
        // never overlap.
        stopSound();
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (AudioMgr.this) {
                        // This clears the field only if the finished player is still the current
                        // one, so a newer effect stored later is not dropped.
                        if (effectPlayer == mp) {
                            effectPlayer = null;
                        }
                    }
                    mp.release();
                }
            });
            player.prepare();
            player.start();
            // The player is stored only after start succeeds. On any exception the field stays
            // null from stopSound, and the new player is released.
            effectPlayer = player;
            Logger.info(TAG, "playSound " + filePath + " from " + source);
        } catch (Exception e) {
            Logger.error(TAG, "playSound " + filePath + " failed: " + e);
            player.release();
        }
    }

    /** 在房间roomId里放一个音效，同playSound */
    public void playEffect(String filePath, String roomId) {
        playSound(filePath, roomId);
    }

    private void stopSound() {
        if (effectPlayer != null) {
            try {
                effectPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.error(TAG, e);
            }
            effectPlayer.release();
            effectPlayer = null;
        }
    }

    @Override
    public synchronized void release() {
        stopSound();
    }
}
