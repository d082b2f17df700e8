/*
 * Contract a playback backend meets for PlayerBase: data source, asynchronous prepare, transport
 * controls, display and volume, plus an audio mix switch.
 */
package cn.zenrevik.player;

import android.net.Uri;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 播放器Engine的接口和属性
 */
public interface PlayerEngine {

	/**
	 * 设置数据源
	 */
	public void setDataSourceUri(Uri path) throws IOException;

	public void setDataSource(String path) throws IOException;

	/**
	 * PlayerBase always sets the listener just before calling this.
	 */
	public void prepareAsync();

	public void start();

	public void stop();

	public void reset();

	public void pause();

	public void release();

	/**
	 * PlayerBase passes int values here, widened to long.
	 */
	public void seekTo(long time);
	
	/**
	 * 获取缩略图
	 */
	public byte[] getScreenshot();
	
	public boolean isPlaying();

	/**
	 * 获取当前播放位置
	 */
	public long getCurrentPosition();

	/**
	 * 获取总播放时长
	 */
	public long getDuration();

	/**
	 * 参数为左右声道的音量
	 */
	public void setVolume(float leftVolume, float rightVolume);

	/**
	 * 设置数据源
	 */
	public boolean playNext(String path, int fmt) throws IOException;

	public void setDisplay(SurfaceView sh);
	public void setDisplayDisabled(boolean b);

	public int getVideoWidth();

	public int getVideoHeight();

	/**
	 * 设置监听器
	 */
	public void setPlayerListener(PlayerListener listener);

	public void setAmixVolume(float vol);

	/**
	 * 开启mix
	 */
	public int startAmix();

	/**
	 * 停止mix
	 */
	public int stopAmix();

	public void setScreenOnWhilePlaying(boolean screenOn);

	/**
	 * Unlike setDataSourceUri this declares no IOException, so PlayerBase's catch around it only
	 * sees unchecked failures.
	 */
	public void setLiveDataSource(Uri uri);

}
