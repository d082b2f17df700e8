/*
 * Holds one result page: a reported total and the parsed songs.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
	public int total = 0;
	public List<Music> songs = new ArrayList<Music>();
}
