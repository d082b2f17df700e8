/*
 * Fans out song-module results to listeners: each static method wraps one SearchListener call in
 * an ObserverCallback and hands it to ObserverManager under OBSERVER_SELECT_SONG. All methods
 * share that single observer type, so every listener registered there receives every kind of
 * result and tells them apart by which callback fires. The parameters are final because the
 * anonymous callbacks capture them.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.bean.KeyWoedSearch;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.event.SearchListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverManager.ObserverCallback;
import cn.zenrevik.observer.ObserverType;

import java.util.ArrayList;

public final class SongNotifier {
	
	/**
	 * 通知请求选择歌曲结果
	 */
	public static void notifySongs(final boolean success, final ArrayList<Song> songs, final String info) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG,
		    new ObserverCallback<SearchListener>() {
                @Override
                public void call() {
                    // ob is not declared in this class; it is inherited from ObserverCallback.
                    ob.notifySongs(success, songs,info);
                }
        });
	}
	
	/**
	 * 通知请求已点歌曲结果
	 */
	public static void notifyRequestedSongs(final boolean success, final ArrayList<Song> songs, final String info) {
		// Uses the same observer type as notifySongs; only the listener method differs.
		ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG,
		    new ObserverCallback<SearchListener>() {		
                @Override
                public void call() {
                    ob.notifyRequestedSongs(success, songs,info);
                }
        });
	}
	
	/**
	 * 通知点歌结果
	 */
	public static void notifySongSelected(final boolean success, final String message) {
		// notifySongSelected, notifyMusicList and notifySongAction all log the same "select song
		// callback" text, so the log alone does not show which one ran.
		Logger.info("show", "select song callback="+success);
		ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG,
		    new ObserverCallback<SearchListener>() {		
                @Override
                public void call() {
                    ob.notifySongSelected(success, message);
                }
        });
	}
	
	public static void notifyMusicList(final boolean success, final ArrayList<Music> musics,final String info) {
		Logger.info("show", "select song callback="+success);
		ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG,
		    new ObserverCallback<SearchListener>() {		
                @Override
                public void call() {
                    ob.notifyMusicList(success, musics,info);
                }
        });
	}
	
	/**
	 * Failures from SongActionResponseHandler arrive here with a null id and type 0.
	 */
	public static void notifySongAction(final boolean success, final String id,final int type,final String info) {
		Logger.info("show", "select song callback="+success);
		ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG,
		    new ObserverCallback<SearchListener>() {		
                @Override
                public void call() {
                    ob.notifySongAction(success, id,type,info);
                }
        });
	}
	
	
	/**
	 * keywords is null on every failure path of KeywordSearchResponseHandler.
	 */
	public static void notifyKeywords(final boolean success, final ArrayList<KeyWoedSearch> keywords, final String info) {
		ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG,
		    new ObserverCallback<SearchListener>() {		
                @Override
                public void call() {
                    ob.notifyKeywords(success, keywords,info);
                }
        });
	}
	
	
	public static void notifySheetSongs(final boolean success, final ArrayList<Song> data, final String info) {
	    // SheetSongResponseHandler can pass success true with null data for an empty sheet.
	    ObserverManager.notifyObservers(ObserverType.OBSERVER_SELECT_SONG,
	    new ObserverCallback<SearchListener>() {
	        @Override
	        public void call() {
	        	ob.notifySheetSongs(success, data, info);            
	        }
	    });
	}
	
	
}
