/*
 * Loads one page of singer categories for a category id on a background thread and reports the
 * outcome to loadCallback on the main thread. refresh starts over at page 0 and loadMore asks for
 * the next page. Both, like setCategoryId, do nothing while requestTask is set, so at most one
 * request runs at a time. Each request empties categories and items first, so after it finishes
 * they hold only that page. parseCategories fills categories from the JSON roomlist array, and
 * getDataList hands out a copy of it.
 */
package cn.zenrevik.mod.loader;

import android.text.TextUtils;

import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间分类数据请求
 */
public class CategoryRequest extends BaseRequest {

    private static String TAG = "ShowCategoryRequestV2";
    protected int categoryId;
    /**
     * Zero-based page sent in the URL. refresh resets it to 0 and loadMore adds one before
     * requesting, so a refresh followed by two loadMore calls asks for pages 0, 1 and 2.
     */
    protected int pageNo;
    protected ArrayList<SingerCategoryBean> categories = new ArrayList<>();
    /**
     * True after refresh and construction, false after loadMore; callers read it through
     * isFirstPage to tell a reload from a following page.
     */
    private boolean firstPage;

    public CategoryRequest(int categoryId) {
        this.categoryId = categoryId;
        pageNo = 0;
        this.firstPage = true;
    }

    public void setCategoryId(int categoryId) {
        // Ignored while a request is running, so the category and page of an in-flight request
        // cannot change under it.
        if (requestTask == null) {
            this.categoryId = categoryId;
            pageNo = 0;
            this.firstPage = true;
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public ArrayList<SingerCategoryBean> getCategories() {
        return categories;
    }

    /**
     * 当前页的分类（各带其主播）的副本：这个加载器取回的是分类，不是单个主播
     */
    @Override
    public List<Object> getDataList() {
        return new ArrayList<Object>(categories);
    }

    public void refresh() {
        if (requestTask == null) {
            pageNo = 0;
            this.firstPage = true;
            requestCategories();
        }
    }

    public void loadMore() {
        if (requestTask == null) {
            this.firstPage = false;
            pageNo++;
            requestCategories();
        }
    }

    /**
     * Non-null from the moment a request is scheduled until its worker ends. It is cleared on the
     * worker thread after the callback has been posted, and it is the only guard against
     * overlapping requests.
     */
    private Runnable requestTask;

    private void requestCategories() {
        if (requestTask == null) {
            categories.clear();
            items.clear();
            requestTask = new Runnable() {
                @Override
                public void run() {

                    // Offline mode skips the network call and reports onLoadFailed(true). A
                    // connection found unavailable after the call reports onLoadFailed(false)
                    // instead.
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
                            // Parsing only happens when a callback is registered, so with no
                            // callback categories stays empty after the clear above.
                            final boolean isSucc = parseCategories(result);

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
        return UrlManager.getHallMobilePageUrl(categoryId, pageNo);
    }

    /**
     * Returns false for an empty body, a body that is not valid JSON, or a status other than 1;
     * the latter also shows statusdesc as a toast. Entries for which fromJson returns null are
     * skipped.
     */
    protected boolean parseCategories(String result) {
        boolean ret = false;
        if (!TextUtils.isEmpty(result)) {

            try {
                Logger.info(TAG, "http return:" + result);
                JSONObject jsonObj = new JSONObject(result);

                int status = jsonObj.optInt("status");

                if (1 != status) {
                    String statusDesc = decode(jsonObj.optString("statusdesc"));
                    ToastUtils.show(statusDesc);
                    return ret;
                }
                // 解析返回数据
                JSONArray jsonArray = jsonObj.optJSONArray("roomlist");
                // A missing roomlist still ends in true, which the caller sees as a successful
                // page with no categories.
                if (jsonArray != null) {
                    int len = jsonArray.length();

                    for (int i = 0; i < len; i++) {

                        SingerCategoryBean item = SingerCategoryBean.fromJson(jsonArray.optJSONObject(i));
                        if (item != null) {
                            categories.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return ret;
            }
            ret = true;
        }

        return ret;
    }

    public boolean isFirstPage() {
        return firstPage;
    }
}
