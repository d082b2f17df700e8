/*
 * Keeps up to ten recent search keywords, newest first, as one tab-joined string in config. Each
 * change reads the full list, edits it and writes it all back.
 */
package cn.zenrevik.mod.search;

import cn.zenrevik.base.config.ConfigManager;

import java.util.LinkedList;
import java.util.List;

public class SearchHistory {

	public static List<String> getHistory() {
		List<String> ret = new LinkedList<String>();

		String historyRet = ConfigManager.getString("searchsong", "searchmusichistory", "");
		if (!historyRet.isEmpty()) {
			// A keyword holding a tab would come back as two entries.
			String[] history = historyRet.split("\t");
			for (String item : history) {
				ret.add(item);
			}
		}

		return ret;
	}

	public static void addHistory(String item) {
		List<String> history = getHistory();
		
		// The oldest entry is dropped before the duplicate check, so re-adding a present keyword
		// to a full list leaves nine.
		if(history.size() >= 10){
			history.remove(9);
		}
		
		int index = history.indexOf(item);
		if(index >= 0){
			history.remove(index);
		}
		
		history.add(0, item);
		
		saveHistory(history);
	}

	public static void removeHistory(int index) {
		List<String> history = getHistory();
		// An out-of-range index still rewrites the unchanged list.
		if (index >= 0 && index < history.size()) {
			history.remove(index);
		}
		
		saveHistory(history);
	}
	
	private static void saveHistory(List<String> history){
		StringBuilder recordsString = new StringBuilder();
		for (int i = 0; i < history.size(); ++i) {
			recordsString.append(history.get(i));
			if (i != (history.size() - 1)) {
				recordsString.append("\t");
			}
		}
		ConfigManager.setString("searchsong", "searchmusichistory", recordsString.toString(), false);
	}

}
