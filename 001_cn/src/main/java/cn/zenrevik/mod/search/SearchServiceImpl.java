/*
 * Implements SearchService by running loader tasks through ThreadUtils.runInBackground and keeping
 * the last non-empty local and recommended lists in fields that the getters return. Search results
 * reach observers straight from SearchTask. Local results arrive through a callback that replaces
 * localSongs and notifies onLocalMusicLoaded synchronously, beside the loader's own notification.
 * Recommendation results only replace recommendSongs. History calls go to SearchHistory.
 */
package cn.zenrevik.mod.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.SearchSongObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchServiceImpl implements SearchService {
	private static final String TAG = "SearchSongImpl";
	
	/**
	 * SearchHistory uses its own literal 10 rather than this constant.
	 */
	public static final int MAX_HISTORY_SIZE = 10;


	/**
	 * Replaced by reference with the loader's list, never merged.
	 */
	private List<Music> localSongs = new ArrayList<Music>();
	
	private List<Music> recommendSongs = new ArrayList<Music>();
	
	@Override
	public void init() {
	
	}

	@Override
	public void release() {

	}

	@Override
	public void searchSongs(String key, int pn, int ps) {
		ThreadUtils.runInBackground(new SearchTask(key, pn ,ps));
	}

	@Override
	public void loadLocalMusic(Context context) {
		// A loaded list is reused with only a notification; rescanMedia forces a fresh load.
		if(!localSongs.isEmpty()){
			ObserverManager.asyncNotify(ObserverType.OBSERVER_SEARCHSONG,
					new ObserverManager.ObserverCallback<SearchSongObserver>() {
						public void call() {
							ob.onLocalMusicLoaded();
						}
					});
		}
		else{
			// 启动线程按照mediainfo信息加载
			ThreadUtils.runInBackground(new LocalMusicLoader(context, 
				new LocalMusicLoader.ResultCallback(){
					public void onSongsLoaded(List<Music> songs) {
						// An empty result keeps the previous list and sends no notification from
						// this callback.
						if (!songs.isEmpty()) {
							localSongs = songs;
							ObserverManager.syncNotify(ObserverType.OBSERVER_SEARCHSONG,
									new ObserverManager.ObserverCallback<SearchSongObserver>() {
										public void call() {
											ob.onLocalMusicLoaded();
										}
									});
						}
					}
				}));
		}
	}
	
	@Override
	public void rescanMedia(Context context){
		// Before API 19 a media-mounted broadcast triggers the scan; from 19 on, scanFile is used
		// on the files under the storage root. The loader below starts at once without waiting for the scan to
		// finish.
		if (Build.VERSION.SDK_INT < 19) {
			IntentFilter intentFilter = 
					new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			intentFilter.addDataScheme("file");
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath())));
		} else {
			// The application context is what the background scan holds.
			final Context appContext = context.getApplicationContext();
			// The walk of the whole storage runs off the main thread.
			ThreadUtils.runInBackground(new Runnable() {
				public void run() {
					List<String> paths = new ArrayList<String>();
					collectFiles(Environment.getExternalStorageDirectory(), paths);
					MediaScannerConnection.scanFile(appContext,
							paths.toArray(new String[paths.size()]), null, null);
				}
			});
		}
		
		// 启动线程按照mediainfo信息加载
		ThreadUtils.runInBackground(new LocalMusicLoader(context, new LocalMusicLoader.ResultCallback(){
			public void onSongsLoaded(List<Music> songs) {
				if (!songs.isEmpty()) {
					localSongs = songs;
					ObserverManager.syncNotify(ObserverType.OBSERVER_SEARCHSONG,
							new ObserverManager.ObserverCallback<SearchSongObserver>() {
								public void call() {
									ob.onLocalMusicLoaded();
								}
							});
				}
			}
		}));
	}

	/**
	 * Depth-first walk that collects every file, not only audio; a directory whose listFiles
	 * returns null is skipped.
	 */
	private static void collectFiles(File dir, List<String> paths) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collectFiles(f, paths);
			} else {
				paths.add(f.getAbsolutePath());
			}
		}
	}

	@Override
	public List<Music> getLocalMusic() {
		// Returns the field itself, not a copy.
		return localSongs;
	}

	@Override
	public void loadRecommend() {

		ThreadUtils.runInBackground(new RecommendLoader(new RecommendLoader.RecommendCallback(){
			@Override
			public void onLoaded(SearchResult result) {
				// RecommendLoader calls back only with a non-null result; an empty one keeps the
				// previous list. Observers hear onRecommendLoaded from the loader, not from here.
				if(!result.songs.isEmpty()){
					recommendSongs = result.songs; 
				}
			}}));
	}

	@Override
	public List<Music> getRecommendMusic() {
		return recommendSongs;
	}

	@Override
	public List<String> getHistory() {
		return SearchHistory.getHistory();
	}
	
	@Override
	public void addHistory(String key) {
		SearchHistory.addHistory(key);
	}
	
	@Override
	public void removeHistory(int index) {
		SearchHistory.removeHistory(index);
	}
}
