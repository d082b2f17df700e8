/*
 * Abstract callbacks for a search screen's load, empty, error and retry states, plus the final
 * SearchResult.
 */
package cn.zenrevik.event;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.mod.search.SearchResult;

public interface SearchStateListener extends Observer {
    void onLoad();
    void onEmpty();
    void onError();
    void onRetry();
    void onSearchResult(SearchResult searchResult);
}
