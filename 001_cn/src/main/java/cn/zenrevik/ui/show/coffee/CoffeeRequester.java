/*
 * Runs the coffee screen's network requests on background threads and reports each outcome to
 * coffee listeners. The requests cover song lists, searches, song details, MV lists, user actions,
 * messages and comments. Each public method builds a URL with UrlManager, calls the inherited
 * sendRequest inside a Runnable started by ThreadUtils.runAsync, and parses the JSON reply into
 * bean objects. The result goes out through ObserverManager.asyncNotify on OBSERVER_COFFEE. The
 * methods share six Runnable slots: a call whose slot is already taken is ignored and gets no
 * callback, and the running task clears its slot when it finishes. The last ids of paged lists are
 * kept in lastMoreId and lastCommentId between calls.
 */
package cn.zenrevik.ui.show.coffee;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.coffee.CoffeeComment;
import cn.zenrevik.base.bean.coffee.CoffeeSongs;
import cn.zenrevik.base.bean.coffee.CoffeeSongsInfo;
import cn.zenrevik.base.bean.coffee.CoffeeSongsMore;
import cn.zenrevik.base.bean.coffee.CoffeeSongsOtherInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.event.CoffeeListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.mod.loader.RequestCallbacks;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets sendRequest from RequestCallbacks; every task passes it the built URL and the integer 3,
 * except fetchSingerSongs, which passes 1.
 */
public class CoffeeRequester extends RequestCallbacks {
    /**
     * Slot shared by fetchCoffeeSongs, fetchCoffeeSongsByKeyword, fetchCoffeeMusic,
     * fetchCoffeeSongsOfType, fetchCoffeeMoreList and fetchSingerSongs. While one of them is in
     * flight, a call to any of the others is dropped with no callback. For example, a keyword
     * search started during a main list load sends nothing.
     */
    private Runnable mainTask;
    /**
     * Slot used only by fetchCoffeeSongsInfo, so song details can load at the same time as a
     * mainTask request, but not at the same time as another details request.
     */
    private Runnable infoTask;
    /**
     * Slot used only by fetchCoffeeOtherInfo, independent of infoTask, so both info requests for
     * the same song can be in flight together.
     */
    private Runnable otherInfoTask;
    /**
     * Slot used only by fetchCoffeeMvList.
     */
    private Runnable mvTask;
    /**
     * Slot shared by submitCoffeeAction and sendCoffeeMessage, so an action submit and a message
     * send never run at the same time; the later call is dropped.
     */
    private Runnable actionTask;
    /**
     * Id of the last item in the most recent non-empty more-list reply. Every
     * onCoffeeMoreListFetched callback reports it, failures included, where it still holds the
     * earlier value. It is null until the first such reply.
     */
    private String lastMoreId;
    /**
     * Slot shared by fetchCoffeeComments, submitCoffeeComment and fetchSongDetail; any one of them
     * in flight blocks the other two.
     */
    private Runnable commentTask;
    /**
     * Comment id of the last entry in the most recent non-empty comment page. Failure callbacks
     * report its earlier value, and it is null before any page has arrived.
     */
    private String lastCommentId;



    /**
     * 拉咖啡主界面数据
     */
    public void fetchCoffeeSongs(final int type) {
        // The slot doubles as the in-flight flag. It is assigned before runAsync, so a second call
        // that arrives before the worker starts is already refused.
        if (mainTask == null) {
            // The anonymous Runnable and callbacks capture the method's parameters, which is why
            // they are declared final.
            mainTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getCoffeeSongsUrl(type);
                    HttpResponse response = sendRequest(url, 3);
                    // A null response, a non-OK status or a null body all take the outer else
                    // branch, which reports failure with the requested type.
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            // A body that is not a JSON object makes this constructor throw
                            // JSONException; the catch below turns that into a failure callback.
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            // optJSONArray gives null when "data" is missing or not an array. Both
                            // that case and an empty array lead to the failure callback; for
                            // example, {"data":[]} yields onCoffeeSongsFetched(false, type, null).
                            JSONArray array = object.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                // Entries are parsed by CoffeeSongs.parseJson in reply order into
                                // a final list so that the notification callback can capture it.
                                final ArrayList<CoffeeSongs> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // getJSONObject throws if an element is not an object, which
                                    // discards the whole list through the JSONException catch
                                    // rather than skipping that element.
                                    JSONObject innerObject = array.getJSONObject(i);
                                    CoffeeSongs songs = new CoffeeSongs();
                                    songs.parseJson(innerObject);
                                    list.add(songs);

                                }
                                // The notification is asynchronous, so listener code runs after
                                // this worker moves on; this task does not modify the list after
                                // handing it over.
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeSongsFetched(true, type, list);

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // The cast gives null the list's static type, so this call
                                        // resolves to the same listener method as the success
                                        // call.
                                        ob.onCoffeeSongsFetched(false, type, (ArrayList<CoffeeSongs>) null);

                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeSongsFetched(false, type, (ArrayList<CoffeeSongs>) null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeSongsFetched(false, type, (ArrayList<CoffeeSongs>) null);

                            }
                        });
                    }
                    // The slot is released only after a callback has been queued, so the guard
                    // holds for the whole request; the next mainTask call of any kind is accepted
                    // after this.
                    mainTask = null;

                }
            };
            ThreadUtils.runAsync(mainTask);
        }

    }

    /**
     * 根据关键字搜索咖啡
     */
    public void fetchCoffeeSongsByKeyword(final String key, final String md5, final int index) {
        // Uses the mainTask slot, so a search is ignored while a main list, music, more-list or
        // singer request is in progress, and vice versa.
        if (mainTask == null) {
            mainTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getCoffeeSearchUrl(key, md5, index);
                    // key, md5 and index are handed to UrlManager unchanged; this method does not
                    // encode them itself.
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            JSONArray array = object.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                final ArrayList<CoffeeSongs> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject innerObject = array.getJSONObject(i);
                                    CoffeeSongs songs = new CoffeeSongs();
                                    songs.parseJson(innerObject);
                                    list.add(songs);

                                }
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // The search callback carries neither the keyword nor the
                                        // index, so a listener cannot match a reply to its query;
                                        // the shared slot keeps at most one search in flight.
                                        ob.onCoffeeSongsByKeywordFetched(true, list);

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // Both an empty result and a missing "data" array end here
                                        // with a null list.
                                        ob.onCoffeeSongsByKeywordFetched(false, null);

                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeSongsByKeywordFetched(false, null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeSongsByKeywordFetched(false, null);

                            }
                        });
                    }
                    // Releasing mainTask here reopens the slot for all six methods that share it.
                    mainTask = null;

                }
            };
            ThreadUtils.runAsync(mainTask);
        }

    }

    /**
     * 拉取音乐详情
     */
    public void fetchCoffeeSongsInfo(final String msg, final String appId, final String id) {
        // A second details request for a different id is dropped until this one finishes, even
        // though the two ids differ.
        if (infoTask == null) {
            infoTask = new Runnable() {
                @Override
                public void run() {
                    // Passes 1 where fetchCoffeeOtherInfo passes 5 to the same URL builder; the
                    // other arguments are the same in both methods.
                    String url = UrlManager.getCoffeeInfoUrl(msg, appId, 1, id);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            JSONObject resultObj = object.optJSONObject("data");
                            // Success needs "data" to be an object with at least one key.
                            // {"data":{}} and a missing or non-object "data" both report failure.
                            if (resultObj != null && resultObj.length() > 0) {

                                final CoffeeSongsInfo info = new CoffeeSongsInfo();
                                info.parseJson(resultObj);

                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // The requested id is sent back with the result, so a
                                        // listener can match the details to the song it asked
                                        // about.
                                        ob.onCoffeeSongsInfoFetched(true, id, info);

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeSongsInfoFetched(false, id, (CoffeeSongsInfo) null);

                                    }
                                });
                            }

                        } catch (Exception e) {
                            // This catch takes any Exception, not only JSONException, so a runtime
                            // error thrown by CoffeeSongsInfo.parseJson also reaches the failure
                            // callback and the slot below is still cleared.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeSongsInfoFetched(false, id, (CoffeeSongsInfo) null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeSongsInfoFetched(false, id, (CoffeeSongsInfo) null);

                            }
                        });
                    }
                    // Releases infoTask so the next details request can start.
                    infoTask = null;

                }
            };
            ThreadUtils.runAsync(infoTask);
        }

    }

    /**
     * 拉取音乐的其他信息
     */
    public void fetchCoffeeOtherInfo(final String msg, final String appId, final String id) {
        if (otherInfoTask == null) {
            otherInfoTask = new Runnable() {
                @Override
                public void run() {
                    // Same builder as fetchCoffeeSongsInfo with 5 in place of 1.
                    String url = UrlManager.getCoffeeInfoUrl(msg, appId, 5, id);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            // Success is decided by the top-level "success" flag, not by the
                            // presence of "data"; a missing key reads as false.
                            if (object.optBoolean("success")) {
                                final CoffeeSongsOtherInfo info = new CoffeeSongsOtherInfo();
                                // The whole root object goes to CoffeeSongsOtherInfo.parseJson,
                                // unlike the details path, which passes only "data".
                                info.parseJson(object);

                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {

                                        ob.onCoffeeOtherInfoFetched(true, id, info);

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {

                                        ob.onCoffeeOtherInfoFetched(false, id, (CoffeeSongsOtherInfo) null);

                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Catching Exception means parse errors of any kind still produce a
                            // failure callback with a null info.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeOtherInfoFetched(false, id, (CoffeeSongsOtherInfo) null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeOtherInfoFetched(false, id, (CoffeeSongsOtherInfo) null);

                            }
                        });

                    }
                    // Releases otherInfoTask; an exception that escapes the catch would leave it
                    // set.
                    otherInfoTask = null;

                }
            };
            ThreadUtils.runAsync(otherInfoTask);


        }

    }

    /**
     * 拉MV列表
     */
    public void fetchCoffeeMvList(final String ver, final int lastId, final String sub, final String sid, final String msg) {
        if (mvTask == null) {
            mvTask = new Runnable() {
                @Override
                public void run() {
                    // lastId is an int in the request, while the callback hands back the last
                    // item's id as a String taken from the reply.
                    String url = UrlManager.getCoffeeMvListUrl(ver, lastId, sub, sid, msg);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            JSONArray array = object.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                final ArrayList<MvInfo> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject resultObj = array.getJSONObject(i);
                                    MvInfo mvInfo = new MvInfo();
                                    // Every field read uses optString with an empty default, so a
                                    // missing key produces an empty string rather than a
                                    // JSONException.
                                    mvInfo.setId(resultObj.optString("id", ""));
                                    // The song name and picture path pass through
                                    // StringUtils.decode before being stored; the other fields are
                                    // stored as received.
                                    mvInfo.setFname(StringUtils.decode(resultObj.optString("songname", "")));
                                    mvInfo.setPlayCnt(resultObj.optString("playCnt", ""));
                                    mvInfo.setPicPath(StringUtils.decode(resultObj.optString("picpath", "")));
                                    mvInfo.setPraiseCount(resultObj.optString("praiseCnt", ""));
                                    // Each entry built here gets setTypeMVAndCoffee(1), whatever
                                    // the reply contains.
                                    mvInfo.setTypeMVAndCoffee(1);
                                    list.add(mvInfo);

                                }
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // The id of the final element is returned as the cursor.
                                        // get(size - 1) is always in range, because this branch
                                        // runs only when the array has at least one item. Example:
                                        // ids "11", "12", "13" give "13".
                                        ob.onCoffeeMvListFetched(true, list.get(list.size() - 1).getId(), list);

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // A failed MV fetch reports a null cursor, unlike the
                                        // more-list, which reports the previous one.
                                        ob.onCoffeeMvListFetched(false, null, (ArrayList<MvInfo>) null);

                                    }
                                });

                            }

                        } catch (JSONException e) {
                            // Only JSONException is caught here, as in the other list fetches.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeMvListFetched(false, null, (ArrayList<MvInfo>) null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeMvListFetched(false, null, (ArrayList<MvInfo>) null);

                            }
                        });
                    }
                    // Releases mvTask so another MV page can be requested.
                    mvTask = null;

                }
            };
            ThreadUtils.runAsync(mvTask);

        }

    }

    /**
     * 提交咖啡界面用户行为
     */
    public void submitCoffeeAction(final String ver) {
        // Shares actionTask with sendCoffeeMessage, so a message sent while an action is being
        // submitted is dropped.
        if (actionTask == null) {
            actionTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getCoffeeActionUrl(ver);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;
                            // Only the "success" flag decides the outcome; the rest of the body is
                            // not read.
                            if (object.optBoolean("success")) {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // The last two callback arguments are null on every path;
                                        // only the boolean tells the listener anything.
                                        ob.onCoffeeActionSubmitted(true, null, null);

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeActionSubmitted(false, null, null);

                                    }
                                });

                            }
                        } catch (Exception e) {
                            // Catches any Exception and reports failure, so the slot is cleared
                            // below.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeActionSubmitted(false, null, null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeActionSubmitted(false, null, null);

                            }
                        });
                    }
                    // Releases actionTask for both submitCoffeeAction and sendCoffeeMessage.
                    actionTask = null;

                }
            };
            ThreadUtils.runAsync(actionTask);
        }

    }


    /**
     * 拉取指定标签的音乐列表
     *
     * @param tag 标签
     */
    public void fetchCoffeeSongsOfType(int tag) {
        // Delegates with type 2, so results come back through onCoffeeSongsOfTypeFetched rather
        // than onCoffeeMusicFetched, under the mainTask guard. Example: tag 7 calls
        // fetchCoffeeMusic(2, 7).
        fetchCoffeeMusic(2, tag);

    }

    /**
     * type is used twice: it goes into the URL, and it chooses the callback, where 1 selects
     * onCoffeeMusicFetched and any other value selects onCoffeeSongsOfTypeFetched.
     */
    public void fetchCoffeeMusic(final int type, final int tag) {
        if (mainTask == null) {
            mainTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getCoffeeMusicUrl(type, tag);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            JSONArray array = object.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                final ArrayList<Music> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    Music music = new Music();
                                    // Uses Music.parseJson; the singer and song-detail paths use
                                    // parseJsonSinger instead.
                                    music.parseJson(item);
                                    list.add(music);

                                }
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // The type check runs inside the callback. Each failure
                                        // branch repeats it, so a failure goes to the same
                                        // listener method that a success for that type would.
                                        if (1 == type) {
                                            ob.onCoffeeMusicFetched(true, list);
                                        } else {
                                            ob.onCoffeeSongsOfTypeFetched(true, list);
                                        }

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        if (1 == type) {
                                            ob.onCoffeeMusicFetched(false, null);
                                        } else {
                                            ob.onCoffeeSongsOfTypeFetched(false, null);
                                        }

                                    }
                                });

                            }

                        } catch (JSONException e) {
                            // A JSONException reports failure through the method chosen by type.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    if (1 == type) {
                                        ob.onCoffeeMusicFetched(false, null);
                                    } else {
                                        ob.onCoffeeSongsOfTypeFetched(false, null);
                                    }

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                if (1 == type) {
                                    ob.onCoffeeMusicFetched(false, null);
                                } else {
                                    ob.onCoffeeSongsOfTypeFetched(false, null);
                                }

                            }
                        });

                    }
                    // Releases mainTask, which fetchCoffeeSongsOfType also depends on.
                    mainTask = null;

                }
            };
            ThreadUtils.runAsync(mainTask);
        }

    }

    /**
     * 拉咖啡界面更多列表
     *
     * @param tag 为 -1 时按 lastId 拉取
     */
    public void fetchCoffeeMoreList(final int listType, final int action, final String ver, final String lastId, final int limit, final int tag) {
        if (mainTask == null) {
            mainTask = new Runnable() {
                @Override
                public void run() {
                    String url;
                    // A tag of -1 selects cursor mode, where lastId names the page; any other tag
                    // selects tag mode, where lastId is ignored. Example: tag 3 calls
                    // getCoffeeMoreByTagUrl(listType, action, ver, 3, limit).
                    if (tag == -1) {
                        url = UrlManager.getCoffeeMoreUrl(listType, action, ver, lastId, limit);
                    } else {
                        url = UrlManager.getCoffeeMoreByTagUrl(listType, action, ver, tag, limit);
                    }
                    // With an empty URL the slot must be cleared here, because the release at the
                    // end is never reached. No callback is sent for this call.
                    if (url.isEmpty()) {
                        mainTask = null;
                        return;
                    }

                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            // The reply is read only when "success" is true; otherwise the failure
                            // callback reports the current lastMoreId.
                            if (object.optBoolean("success", false)) {
                                JSONArray array = object.optJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    final List<CoffeeSongsMore> list = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        CoffeeSongsMore more = new CoffeeSongsMore();
                                        more.parseJson(item);
                                        // Only cursor-mode items are marked with
                                        // setIsNewAndMore(1); tag-mode items keep whatever
                                        // parseJson set.
                                        if (tag == -1) {
                                            more.setIsNewAndMore(1);
                                        }

                                        list.add(more);
                                        // On the last index the item's id becomes lastMoreId.
                                        // Example: a 20-item page stores the id at index 19.
                                        if (i == array.length() - 1) {
                                            lastMoreId = more.getId();
                                        }

                                    }
                                    ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                        @Override
                                        public void call() {
                                            // lastMoreId is read when the callback runs, not
                                            // captured at this point, so the listener sees the
                                            // field's value at that moment.
                                            ob.onCoffeeMoreListFetched(true, lastMoreId, list);

                                        }
                                    });

                                } else {
                                    ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                        @Override
                                        public void call() {
                                            // On an empty page lastMoreId is unchanged. For
                                            // example, if the previous page ended at "40", this
                                            // reports false with "40", so the caller still holds
                                            // its cursor.
                                            ob.onCoffeeMoreListFetched(false, lastMoreId, (List<CoffeeSongsMore>) null);

                                        }
                                    });
                                }
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeMoreListFetched(false, lastMoreId, (List<CoffeeSongsMore>) null);

                                    }
                                });

                            }

                        } catch (JSONException e) {
                            // A parse error also reports the unchanged lastMoreId.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeMoreListFetched(false, lastMoreId, (List<CoffeeSongsMore>) null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeMoreListFetched(false, lastMoreId, (List<CoffeeSongsMore>) null);

                            }
                        });

                    }
                    // Releases mainTask for the other list requests.
                    mainTask = null;

                }
            };
            ThreadUtils.runAsync(mainTask);
        }

    }


    public void fetchSingerSongs(final String singer, final int limit, final int type) {
        if (mainTask == null) {
            mainTask = new Runnable() {
                @Override
                public void run() {
                    // The one-argument URLEncoder.encode uses the platform's default charset and
                    // turns spaces into '+'; the encoded name is what UrlManager receives.
                    String encodeString = URLEncoder.encode(singer);
                    String url = UrlManager.getSingerSongsUrl(encodeString, limit, type);
                    // This is the only request that passes 1 as sendRequest's second argument; all
                    // the others pass 3.
                    HttpResponse response = sendRequest(url, 1);

                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;
                            // getJSONObject throws when "data" is missing or not an object, which
                            // goes to the JSONException catch. A missing "musicList" instead comes
                            // back null from optJSONArray and takes the else branch.
                            JSONObject itemObj = object.getJSONObject("data");
                            JSONArray array = itemObj.optJSONArray("musicList");
                            if (array != null && array.length() > 0) {
                                final ArrayList<Music> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    Music music = new Music();
                                    // Entries are built with Music.parseJsonSinger, the same
                                    // parser fetchSongDetail uses.
                                    music.parseJsonSinger(item);
                                    list.add(music);

                                }
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // The callback carries neither the singer nor the type, so
                                        // replies can only be told apart by the mainTask guard
                                        // allowing one at a time.
                                        ob.onSingerSongsFetched(true, list);

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onSingerSongsFetched(false, null);

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Covers the case of a missing "data" object as well as a malformed
                            // body.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onSingerSongsFetched(false, null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onSingerSongsFetched(false, null);

                            }
                        });
                    }

                    // Releases mainTask after the singer request.
                    mainTask = null;
                }
            };
            ThreadUtils.runAsync(mainTask);
        }

    }

    /**
     * 用户发表留言
     */
    public void sendCoffeeMessage(final String msg, final String ver, final String text) {
        // Shares actionTask with submitCoffeeAction, so a message sent during an action submit is
        // silently dropped.
        if (actionTask == null) {
            actionTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getSendCoffeeMessageUrl(msg, ver, text);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            // Both fields are read before branching. "msg" defaults to an empty
                            // string, so a server-side rejection always passes a non-null text,
                            // while network and parse failures pass null.
                            boolean isSuccess = object.optBoolean("success", false);
                            final String toastString = object.optString("msg", "");
                            if (isSuccess) {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // The server's "msg" text is passed to the listener on
                                        // both success and rejection.
                                        ob.onCoffeeMessageSent(true, toastString);

                                    }
                                });

                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeMessageSent(false, toastString);

                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Any Exception here reports failure with a null text.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeMessageSent(false, null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeMessageSent(false, null);
                            }
                        });
                    }
                    // Releases actionTask for both action and message requests.
                    actionTask = null;

                }
            };
            ThreadUtils.runAsync(actionTask);

        }

    }

    /**
     * 拉取用户留言列表
     *
     * @param pageIndex 请求页数
     */
    public void fetchCoffeeComments(final String msg, final String ver, final int pageIndex) {
        // Shares commentTask with submitCoffeeComment and fetchSongDetail, so loading a page
        // blocks both of them until it finishes.
        if (commentTask == null) {
            commentTask = new Runnable() {
                @Override
                public void run() {
                    // pageIndex is passed to UrlManager unchanged; paging here does not use
                    // lastCommentId.
                    String url = UrlManager.getCoffeeCommentsUrl(msg, ver, pageIndex);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            // A missing or false "success" reports failure with the current
                            // lastCommentId.
                            if (object.optBoolean("success", false)) {
                                JSONObject itemObj = object.optJSONObject("data");
                                // If "success" is true but "data" is missing, neither branch under
                                // this check runs. No callback is sent, and the slot is still
                                // cleared at the end.
                                if (itemObj != null) {
                                    JSONArray array = itemObj.optJSONArray("list");
                                    if (array != null && array.length() > 0) {
                                        final List<CoffeeComment> list = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject item = array.getJSONObject(i);
                                            CoffeeComment more = new CoffeeComment();
                                            more.parseJson(item);
                                            list.add(more);
                                            if (i == array.length() - 1) {
                                                // The last entry's comment id is stored, so the
                                                // field tracks the end of the most recent non-empty
                                                // page.
                                                lastCommentId = more.getCommentId();
                                            }

                                        }
                                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                            @Override
                                            public void call() {
                                                // msg is echoed back with the page. lastCommentId is
                                                // read when the callback runs.
                                                ob.onCoffeeCommentsFetched(true, msg, lastCommentId, list);
                                            }
                                        });
                                    } else {
                                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                            @Override
                                            public void call() {
                                                // An empty or missing "list" reports failure with
                                                // the earlier lastCommentId.
                                                ob.onCoffeeCommentsFetched(false, msg, lastCommentId, (List<CoffeeComment>) null);
                                            }
                                        });
                                    }
                                }
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeCommentsFetched(false, msg, lastCommentId, (List<CoffeeComment>) null);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // A parse error reports failure, still passing msg and the current
                            // lastCommentId.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onCoffeeCommentsFetched(false, msg, lastCommentId, (List<CoffeeComment>) null);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeCommentsFetched(false, msg, lastCommentId, (List<CoffeeComment>) null);

                            }
                        });

                    }
                    // Releases commentTask for comment loads, comment submits and song details.
                    commentTask = null;

                }
            };
            ThreadUtils.runAsync(commentTask);
        }

    }

    /**
     * 用户提交留言
     */
    public void submitCoffeeComment(final String msg, final String ver, final String id, final String tag, final String type, final String text) {
        // Shares commentTask, so a submit made while a comment page or song detail is loading is
        // dropped with no callback.
        if (commentTask == null) {
            commentTask = new Runnable() {
                @Override
                public void run() {
                    String url = UrlManager.getSubmitCoffeeCommentUrl(msg, ver, id, tag, type, text);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            // Success and "msg" are read separately; a rejection still delivers
                            // the server's text, defaulting to an empty string.
                            boolean isSuccess = object.optBoolean("success", false);
                            final String toast = object.optString("msg", "");
                            if (isSuccess) {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // tag is echoed back so the listener can tell which
                                        // comment the result belongs to.
                                        ob.onCoffeeCommentSubmitted(true, toast, tag);
                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onCoffeeCommentSubmitted(false, toast, tag);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    // Both the text and the tag are null on exceptions and HTTP
                                    // failures, so a listener cannot match these by tag.
                                    ob.onCoffeeCommentSubmitted(false, null, null);
                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onCoffeeCommentSubmitted(false, null, null);
                            }
                        });

                    }
                    // Releases commentTask.
                    commentTask = null;

                }
            };
            ThreadUtils.runAsync(commentTask);
        }

    }

    /**
     * 拉取单个歌曲详情
     */
    public void fetchSongDetail(final String rid, final String id) {
        // Uses commentTask, so a detail request is dropped while comments are loading or being
        // submitted.
        if (commentTask == null) {
            commentTask = new Runnable() {
                @Override
                public void run() {
                    // Only rid goes into the URL; id is never sent and is only handed back in the
                    // callback.
                    String url = UrlManager.getSongDetailUrl(rid);
                    HttpResponse response = sendRequest(url, 3);
                    if (response != null && response.isOk() && response.getContent() != null) {
                        String json = response.getContent();
                        try {
                            JSONObject object = new JSONObject(json);
                            if (object == null) return;

                            // The body's own "status" decides the outcome, defaulting to 0 when
                            // absent, so only an exact 200 counts as success.
                            int status = object.optInt("status", 0);
                            if (status == 200) {
                                JSONObject itemObj = object.optJSONObject("data");
                                final Music music = new Music();
                                // optJSONObject gives null when "data" is missing, and that null
                                // goes to parseJsonSinger. Any exception it raises is caught below
                                // as a failure.
                                music.parseJsonSinger(itemObj);
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        // id is echoed back with the parsed Music, so the listener
                                        // can match the detail to its request.
                                        ob.onSongDetailFetched(true, music, id);

                                    }
                                });
                            } else {
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                    @Override
                                    public void call() {
                                        ob.onSongDetailFetched(false, (Music) null, id);

                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Catching Exception covers errors from parseJsonSinger as well as
                            // JSON syntax errors.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                                @Override
                                public void call() {
                                    ob.onSongDetailFetched(false, (Music) null, id);

                                }
                            });

                        }

                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_COFFEE, new ObserverManager.ObserverCallback<CoffeeListener>() {
                            @Override
                            public void call() {
                                ob.onSongDetailFetched(false, (Music) null, id);

                            }
                        });
                    }
                    // Releases commentTask so comment requests can run again.
                    commentTask = null;

                }
            };
            ThreadUtils.runAsync(commentTask);
        }

    }


}
