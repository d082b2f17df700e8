/*
 * Loads the room list of one category in pages of PAGE_SIZE rows on a background thread, turns
 * each row into a Singer in items, and reports to loadCallback on the main thread. The response is
 * a key-value text format read with KeyValueUtils, not JSON. refresh restarts at offset 0 and
 * loadMore continues from pageIndex, while requestTask keeps a second request from starting while
 * one runs.
 */
package cn.zenrevik.mod.loader;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.KeyValueUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;

import java.util.ArrayList;
import java.util.Map;

public class HomeRoomRequest extends BaseRequest {

    private static final int PAGE_SIZE = 30;
    private int categoryId;
    /**
     * Row offset rather than page number. It grows by the rows of each parsed page and is reset to
     * 0 by refresh and setCategoryId.
     */
    private int pageIndex;
    /**
     * True for a refresh, false for loadMore; lets callers choose between replacing and appending
     * the rows in items.
     */
    private boolean refreshing;

    public HomeRoomRequest(int categoryId) {
        this.categoryId = categoryId;
        pageIndex = 0;
    }

    public void setCategoryId(int categoryId) {
        // Ignored while a request is running.
        if (requestTask == null) {
            this.categoryId = categoryId;
            pageIndex = 0;
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void refresh() {
        if (requestTask == null) {
            refreshing = true;
            pageIndex = 0;
            requestRoomList();
        }
    }

    public void loadMore() {
        // loadMore has no guard of its own. requestRoomList ignores it while a request runs, but
        // refreshing is set to false even then.
        refreshing = false;
        requestRoomList();
    }

    private Runnable requestTask;

    private void requestRoomList() {
        if (requestTask == null) {
            // Items are cleared for every page, so they hold only the latest page. pageIndex
            // advances by the rows received, list.size(): pages of 30 and 30 move it from 0 to 30 to
            // 60.
            items.clear();
            requestTask = new Runnable() {
                @Override
                public void run() {

                    // The URL carries the row offset and PAGE_SIZE, so with pageIndex 60 it asks
                    // for rows starting at 60.
                    String url = UrlManager.getHallMobileUrl(categoryId, pageIndex, PAGE_SIZE);

                    Logger.error(this.getClass().getName(), "getShowHomeCategoryUrl:" + url);

                    HttpResponse response = request(url, 3);
                    String result = null;
                    if (response != null && response.isSuccess() && response.getContent() != null) {
                        result = response.getContent();
                    }

                    Map<String, String> map = null;
                    // Any error while parsing the body leaves map null, which parseRoomList
                    // reports as failure.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            map = KeyValueUtils.parseMap(result);
                        } catch (Throwable e) {

                        }
                    }


                    // The connection is checked after the request, so a dropped network reports
                    // onLoadFailed(false) even if a body arrived. This loader has no offline-mode
                    // branch.
                    if (!NetworkStateUtil.isAvailable()) {
                        ObserverManager.postToMain(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (loadCallback != null)
                                    loadCallback.onLoadFailed(false);
                            }
                        });

                    } else if (loadCallback != null) {//解析数据

                        // Parsing happens only with a callback registered; otherwise items stays
                        // empty and pageIndex does not move.
                        final boolean isSucc = parseRoomList(map);

                        ObserverManager.postToMain(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (loadCallback != null)
                                    loadCallback.onLoadFinished(isSucc, false);
                            }
                        });

                    }
                    requestTask = null;
                }
            };
            ThreadUtils.runAsync(requestTask);
        }
    }

    /**
     * Returns true once roomlist parses into a list, even an empty one. Returns false for a null
     * map, a missing roomlist or a list that does not parse. Names are decoded as UTF-8, and song
     * and image fields through decode.
     */
    private boolean parseRoomList(Map<String, String> map) {
        boolean parsed = false;
        if (map != null) {
            String data = map.get("roomlist");
            if (!TextUtils.isEmpty(data)) {
                ArrayList<String> list = KeyValueUtils.parseList(data);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, String> datamap = KeyValueUtils.parseMap(list.get(i));
                        if (map != null) {
                            Singer singer = new Singer();
                            try {
                                String name = datamap.get("name");
                                singer.setName(StringUtils.decode(name, "UTF-8"));
                                String cursong = datamap.get("cursong");
                                if (!TextUtils.isEmpty(cursong)) {
                                    Map<String, String> m = KeyValueUtils.parseMap(cursong);
                                    String mm = m.get("song");
                                    singer.setCurSong(decode(mm));
                                }
                                // A bad id is ignored and leaves the Singer's id unset without
                                // dropping the row.
                                try {
                                    String id = datamap.get("id");
                                    if (!TextUtils.isEmpty(id)) {
                                        singer.setId(Long.parseLong(id));
                                    }
                                } catch (Exception e) {
                                }
                                singer.setLogo(decode(datamap.get("logo")));
                                singer.setArtPic(decode(datamap.get("artpic")));
                                singer.setPic(decode(datamap.get("pic")));
                                singer.setLiveMethod(datamap.get("livemethod"));
                                singer.setLivestatus(datamap.get("livestatus"));
                                singer.setOnlineCnt(datamap.get("onlinecnt"));
                                singer.setOwnerid(datamap.get("ownerid"));
                                String rank = datamap.get("rmdrank");
                                try {
                                    if (!TextUtils.isEmpty(rank)) {
                                        singer.setRankStatus(Integer.parseInt(rank));
                                    }
                                } catch (Exception e) {
                                }

                                // An exception anywhere else in the row drops only that row.
                                items.add(singer);
                            } catch (Exception e) {
                                continue;
                            }
                        }
                    }
                    // Counts every row of the list, including dropped ones: 30 rows with one
                    // failure add 29 singers to items but still move pageIndex by 30.
                    pageIndex += list.size();
                    parsed = true;
                }
            }
        }
        return parsed;
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
