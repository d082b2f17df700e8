/*
 * Search module contract: paged online keyword search, loading and rescanning device music,
 * recommendations, and reading or editing search history. It extends ModuleLifecycle, whose init
 * and release the implementation overrides.
 */
package cn.zenrevik.mod.search;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.module.ModuleLifecycle;

import java.util.List;

public interface SearchService  extends ModuleLifecycle{
	
	// ===============================线上搜索=================================
	void searchSongs(String key, int pn, int ps);

	// ===============================本地搜索================================
	void loadLocalMusic(Context context);
	
	void rescanMedia(Context context);
	
	List<Music> getLocalMusic();
	
	// ===============================推荐搜索================================
	void loadRecommend();
	
	List<Music> getRecommendMusic();
	
	// ===============================搜索历史================================
	List<String> getHistory();
	
	void addHistory(String key);
	
	void removeHistory(int index);
}
