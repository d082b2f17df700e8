/*
 * Fetches pages of singers from the URL built by buildRequestUrl on a background thread, parses
 * the JSON singerList into singers, and reports to loadCallback on the main thread. Paging is
 * one-based and cycles. refresh returns to page 1, while loadMore reuses pageNo, which
 * parseSingers advances after each successful page and wraps after 20. Each request clears singers
 * and items first, and requestTask keeps a second request from starting while one runs.
 */
package cn.zenrevik.mod.loader;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主播列表
 */
public class SingerListRequest extends BaseRequest {
    protected int categoryId;
    /**
     * One-based page for the next request; only a successful parse moves it forward.
     */
    protected int pageNo = 1;
    protected ArrayList<Singer> singers = new ArrayList<>();
    private boolean firstPage;

    public SingerListRequest(int categoryId) {
        this.categoryId = categoryId;
        this.pageNo = 1;
        this.firstPage = true;
    }

    public void setCategoryId(int categoryId) {
        if (requestTask == null) {
            this.categoryId = categoryId;
            this.pageNo = 1;
            this.firstPage = true;
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public ArrayList<Singer> getSingers() {
        return singers;
    }

    public void refresh() {
        if (requestTask == null) {
            this.pageNo = 1;
            this.firstPage = true;
            requestSingers();
        }
    }

    public void loadMore() {
        // Does not change pageNo itself. A failed page leaves pageNo in place, so the next
        // loadMore asks for the same page again.
        if (requestTask == null) {
            this.firstPage = false;
            requestSingers();
        }
    }

    private Runnable requestTask;

    private void requestSingers() {
        if (requestTask == null) {
            singers.clear();
            items.clear();
            requestTask = new Runnable() {
                @Override
                public void run() {

                    // Offline mode reports onLoadFailed(true) without a network call. A connection
                    // found unavailable after the call reports onLoadFailed(false).
                    if (NetworkStateUtil.isOfflineMode()) {
                        ObserverManager.postToMain(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (loadCallback != null)
                                    loadCallback.onLoadFailed(true);
                            }
                        });
                    } else {
                        String result = null;
                        String url = buildRequestUrl();
                        HttpResponse response = request(url, 3);
                        if (response != null && response.isSuccess() && response.getContent() != null) {
                            result = response.getContent();
                        }

                        if (!NetworkStateUtil.isAvailable()) {
                            ObserverManager.postToMain(new ObserverManager.EventCallback() {
                                @Override
                                public void call() {
                                    if (loadCallback != null)
                                        loadCallback.onLoadFailed(false);
                                }
                            });
                        } else if (loadCallback != null) {
                            // Parsed only when a callback is registered, so pageNo advances only
                            // in that case.
                            final boolean isSucc = parseSingers(result);

                            ObserverManager.postToMain(new ObserverManager.EventCallback() {
                                @Override
                                public void call() {
                                    if (loadCallback != null)
                                        loadCallback.onLoadFinished(isSucc, false);
                                }
                            });

                        }
                    }
                    requestTask = null;

                }
            };

            ThreadUtils.runAsync(requestTask);
        }
    }

    protected String buildRequestUrl() {
        // Protected so a subclass can supply its own URL; here only pageNo goes into it.
        return UrlManager.getGuessYouLikeUrl(pageNo);
    }

    protected boolean parseSingers(String result) {
        boolean ret = false;
        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject jsonObj = new JSONObject(result);

                int status = jsonObj.optInt("status");

                // A status other than 1 returns false, leaving pageNo unchanged and singers empty.
                if (1 != status) {
                    return ret;
                }
                // 解析返回数据
                JSONArray jsonArray = jsonObj.optJSONArray("singerList");
                if (jsonArray != null) {
                    int len = jsonArray.length();

                    for (int i = 0; i < len; i++) {

                        JSONObject obj = jsonArray.optJSONObject(i);
                        Singer singer = new Singer();
                        // Each entry becomes a Singer and is added, whatever paresentJson read
                        // from it.
                        singer.paresentJson(obj);
                        singers.add(singer);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return ret;
            }
            // A JSONException returns false above, so a malformed page is asked for again.
            ret = true;
            pageNo++;
            // Wraps after page 20: a success on page 20 makes pageNo 21 and then 1, so the next
            // loadMore starts over.
            if (pageNo > 20) {
                pageNo = 1;
            }
        }

        return ret;
    }

    public boolean isFirstPage() {
        return firstPage;
    }
}
