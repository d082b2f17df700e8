/*
 * Runnable that fetches the room song list over HTTP, parses it with fastjson, and hands a
 * HttpResultData to the HallListener through ObserverManager.syncRun. Three cases report code
 * -1101 with no data: no network before the request, no network after it, or a body that cannot be
 * parsed. Otherwise the result carries the server's status and statusdesc. data is filled only
 * when status is 1, after each room's singer and song have been decoded.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.bean.CurSongBean;
import cn.zenrevik.base.bean.CurSongListBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.CollectionUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.mod.loader.HallListener;

import com.alibaba.fastjson.JSON;

/**
 * 房间列表载入器
 */
public class RoomListLoader implements Runnable {
    private HallListener listener;

    public RoomListLoader(HallListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Checked before the request so no blocking call is made without a connection.
        if (!NetworkStateUtil.isAvailable()) {
            ObserverManager.syncRun(new ObserverManager.EventCallback() {
                @Override
                public void call() {
                    if (listener != null) {
                        HttpResultData<CurSongListBean> result = new HttpResultData<>();
                        result.code = -1101;
                        listener.onRoomListLoaded(result);
                    }
                }
            });
        } else {
            String url = UrlManager.getRoomSongsUrl();
            final HttpRequest hr = new HttpRequest();
            // A one-element array holds the body. It stays null for a null, non-OK or empty
            // response, and the parse step then reports -1101.
            final String[] resStr = {null};
            HttpResponse response = hr.get(url);
            if (response != null && response.isOk()) {
                if (response.dataToString() != null) {
                    resStr[0] = response.dataToString();
                }
            }

            // Checked again so a connection lost during the request is reported as a network
            // error, not as a parse failure.
            if (!NetworkStateUtil.isAvailable()) {
                ObserverManager.syncRun(new ObserverManager.EventCallback() {
                    @Override
                    public void call() {
                        if (listener != null) {
                            HttpResultData<CurSongListBean> result = new HttpResultData<>();
                            result.code = -1101;
                            listener.onRoomListLoaded(result);
                        }
                    }
                });
            } else {
                // Without a listener nothing is parsed or delivered.
                if (listener != null) {
                    CurSongListBean data = null;
                    try {
                        // A null body or a parse exception leaves data null and leads to the -1101
                        // result below.
                        data = JSON.parseObject(resStr[0], CurSongListBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data == null) {
                        ObserverManager.syncRun(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (listener != null) {
                                    HttpResultData<CurSongListBean> result = new HttpResultData<>();
                                    result.code = -1101;
                                    listener.onRoomListLoaded(result);
                                }
                            }
                        });
                    } else {
                        final HttpResultData<CurSongListBean> result = new HttpResultData<>();
                        result.code = data.status;
                        result.msg = data.statusdesc;

                        // Example: status 1 with rooms gives code 1 and decoded data. Status 0
                        // gives code 0 with statusdesc as msg and data left null.
                        if (1 == data.status) {
                            if (CollectionUtil.isNotEmpty(data.roomlist)) {
                                for (CurSongBean room : data.roomlist) {
                                    // The names are decoded in place with StringUtils.decode
                                    // before the bean is handed to the listener.
                                    room.singer = StringUtils.decode(room.singer);
                                    room.song = StringUtils.decode(room.song);
                                }
                            }
                            result.data = data;
                        }
                        ObserverManager.syncRun(new ObserverManager.EventCallback() {
                            @Override
                            public void call() {
                                if (listener != null) {
                                    listener.onRoomListLoaded(result);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
