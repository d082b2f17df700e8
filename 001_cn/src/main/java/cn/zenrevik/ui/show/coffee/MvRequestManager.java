/*
 * Fetches MV data from the server and reports each outcome to MvInfoListener observers: MV lists,
 * video details, categories, comments, follows and video counts, plus posting a comment, sending
 * an MV action and deleting an MV. Each public method builds a Runnable, stores it in a guard
 * field and passes it to ThreadUtils.runInThread. The Runnable gets a URL from UrlManager, calls
 * the inherited request method, parses the JSON body and hands the result to
 * ObserverManager.asyncNotify on OBSERVER_MV. Each outcome becomes a listener callback whose first
 * argument is a success flag. The last step of a normal run is clearing the guard field, so
 * another call can only start after that.
 */
package cn.zenrevik.ui.show.coffee;

import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.mv.MVFollow;
import cn.zenrevik.base.bean.mv.MVInfoComment;
import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.base.bean.mv.MVVideoCount;
import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.loader.RequestCallbacks;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.show.mvback.callback.MvInfoListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three guard fields decide which requests can overlap. loadMvList uses listTask, deleteMv uses
 * deleteTask, and all the other load and send methods share task. So a list load, a delete and one
 * of the task-based requests can be in flight at once, but two task-based requests cannot.
 */
public class MvRequestManager extends RequestCallbacks {
    /**
     * Non-null from the moment loadMvList builds its Runnable until the end of that Runnable's
     * run. A loadMvList call made in that window returns at once, sends nothing and produces no
     * callback.
     */
    private Runnable listTask;
    /**
     * Shared guard for seven methods: loadMvVideo, loadMvCategories, loadComments, loadFollows,
     * loadComment, sendAction and loadVideoCount. While any one of them holds it, a call to any of
     * the seven returns without sending a request or notifying anyone. For example, loadComments
     * called while loadFollows is running does nothing, and the caller gets no failure callback
     * for the dropped call.
     */
    private Runnable task;
    /**
     * deleteTask guards only deleteMv, so a delete request runs independently of both
     * listTask and task.
     */
    private Runnable deleteTask;

    /**
     * Total comment count from the most recent loadComments response whose body parsed, starting
     * at 0. A later failed load does not reset it. If the server said 42 and the next request gets
     * no response, the failure callback still reports 42.
     */
    private int commentCount=0;

    /**
     * loginInfo is filled on the first deleteMv and never refreshed here, so every later
     * delete request reuses that first id and sid.
     */
    LoginInfo loginInfo = null;

    /**
     * Loads one page of MVs for the user given by uid and sid. loadType picks the callback: 1
     * gives onMvListLoadedMore, 2 gives onMvListLoaded and 3 gives onRelatedMvLoaded. The same
     * loadType chooses the callback on success and on every failure path, so the listener always
     * learns which kind of load finished.
     */
    public void loadMvList(final String uid, final String sid, final String tempMvid,
                           final String mvKey, final int page, final int pageSize,
                           final int loadType) {
        // Runs the request only when no list load is pending. Otherwise the call is dropped, so
        // paging or refreshing quickly can lose the second request.
        if (listTask == null) {
            listTask = new Runnable() {

                @Override
                public void run() {
                    // The URL takes uid, sid, the fixed value 4, mvKey, page and pageSize.
                    // tempMvid is not part of the URL; it is only stamped onto the parsed items
                    // below.
                    String url = UrlManager.getMvListUrl(uid, sid, 4, mvKey, page,
                            pageSize);
                    HttpResponse resp = request(url, 3);
                    // All three checks must pass before parsing: a response exists, it reports
                    // success, and its body is non-null. If any one fails, control goes to the
                    // else branch at the end, which reports failure with a null list.
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();

                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }
                            // The items are read from the top-level "data" array. A missing "data"
                            // key and an empty array both take the failure branch. For example,
                            // {"data":[]} gives a false flag and a null list, not a successful
                            // empty page, so the listener cannot tell "no more items" from an
                            // error.
                            JSONArray jArr = jObj.optJSONArray("data");
                            if (jArr != null && jArr.length() > 0) {
                                JSONObject json = null;
                                final ArrayList<MvInfo> list = new ArrayList<MvInfo>();
                                for (int i = 0; i < jArr.length(); i++) {
                                    json = jArr.getJSONObject(i);
                                    MvInfo mvInfo = new MvInfo();
                                    // Every MvInfo gets the same tempMvid before parseJson runs,
                                    // so each item in one page carries the value the caller
                                    // passed. With three objects in "data", the list holds three
                                    // MvInfo in array order.
                                    mvInfo.setTenpMvid(tempMvid);

                                    mvInfo.parseJson(json);

                                    list.add(mvInfo);
                                }

                                // The list is final so the anonymous callback can capture it. The
                                // callback goes through asyncNotify rather than being invoked
                                // here, so it may run after this Runnable has already cleared
                                // listTask.
                                ObserverManager.asyncNotify(
                                        ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            // A loadType other than 1, 2 or 3 matches no branch.
                                            // The request is still sent and parsed, but no
                                            // listener method is called.
                                            @Override
                                            public void call() {
                                                // loadType selects which listener callback receives the result
                                                if (loadType==1) {
                                                    ob
                                                            .onMvListLoadedMore(
                                                                    true,
                                                                    list);
                                                } else if(loadType==2){
                                                    ob
                                                            .onMvListLoaded(
                                                                    true,
                                                                    list);
                                                }else if(loadType==3){
                                                    ob
                                                            .onRelatedMvLoaded(
                                                                    true,
                                                                    list);
                                                }
                                            }

                                        });

                            } else {
                                // The empty-result path uses the same three-way dispatch as
                                // success, but passes false and null. Listeners must handle a null
                                // list whenever the flag is false.
                                ObserverManager
                                        .asyncNotify(ObserverType.OBSERVER_MV,
                                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                    @Override
                                                    public void call() {
                                                        if (loadType==1) {
                                                            ob
                                                                    .onMvListLoadedMore(
                                                                            false,
                                                                            null);
                                                        } else if(loadType==2){
                                                            ob
                                                                    .onMvListLoaded(
                                                                            false,
                                                                            null);
                                                        }
                                                        else if(loadType==3){
                                                            ob
                                                                    .onRelatedMvLoaded(
                                                                            false,
                                                                            null);
                                                        }
                                                    }

                                                });
                            }
                        } catch (JSONException e) {
                            // A malformed body or a non-object element in "data" ends up here. The
                            // stack trace is printed and the same false/null callback as the other
                            // failures is sent, so the listener still hears back once.
                            e.printStackTrace();
                            ObserverManager
                                    .asyncNotify(ObserverType.OBSERVER_MV,
                                            new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                @Override
                                                public void call() {
                                                    if (loadType==1) {
                                                        ob
                                                                .onMvListLoadedMore(
                                                                        false,
                                                                        null);
                                                    } else if(loadType==2){
                                                        ob
                                                                .onMvListLoaded(
                                                                        false,
                                                                        null);
                                                    }
                                                    else if(loadType==3){
                                                        ob
                                                                .onRelatedMvLoaded(
                                                                        false,
                                                                        null);
                                                    }
                                                }

                                            });
                        }
                    } else {
                        // Reached when request returned null, reported failure, or returned a null
                        // body. The outcome is identical to an empty result.
                        ObserverManager
                                .asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                if (loadType==1) {
                                                    ob
                                                            .onMvListLoadedMore(
                                                                    false,
                                                                    null);
                                                } else if(loadType==2){
                                                    ob
                                                            .onMvListLoaded(
                                                                    false,
                                                                    null);
                                                }
                                                else if(loadType==3){
                                                    ob
                                                            .onRelatedMvLoaded(
                                                                    false,
                                                                    null);
                                                }
                                            }

                                        });
                    }
                    // Clearing listTask at the end of run allows the next loadMvList call. It
                    // happens after asyncNotify has been called, so a caller that reloads from
                    // inside the callback may still find listTask set, depending on when that
                    // callback runs.
                    listTask = null;
                }
            };
            // The Runnable is handed over only when it was newly created. A dropped call never
            // reaches this line.
            ThreadUtils.runInThread(listTask);
        }
    }

    /**
     * Fetches details of a single MV identified by mvId for the user given by uid and sid. The
     * result is reported through onVideoInfoLoaded, with either the parsed MVInfoVideo or null.
     */
    public void loadMvVideo(final String uid, final String sid,
                            final String mvId) {
        // This check uses the shared task guard, so a pending category, comment, follow, post,
        // action or count request blocks this call.
        if (task == null) {
            task = new Runnable() {

                @Override
                public void run() {
                    // The fixed value 2 is passed to getMvVideoUrl together with uid, sid and
                    // mvId.
                    String url = UrlManager
                            .getMvVideoUrl(uid, sid, 2, mvId);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();
                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }

                            // The video is read from the "data" object. The length check means an
                            // empty object {} is reported as failure, just like a missing or
                            // non-object "data" value.
                            JSONObject jData = jObj.optJSONObject("data");
                            if (jData != null && jData.length() > 0) {
                                // parseVideo is chained on a new instance and its return value is
                                // used as the video, so the listener receives whatever parseVideo
                                // returns.
                                final MVInfoVideo video = new MVInfoVideo().parseVideo(jData);
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {

                                                ob.onVideoInfoLoaded(true, video);
                                            }

                                        });
                            } else {
                                // When "data" is missing or empty, the listener gets false and
                                // null. The cast fixes the static type of the null argument.
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                ob.onVideoInfoLoaded(false, (MVInfoVideo)null);
                                            }

                                        });
                            }
                        } catch (Exception e) {
                            // This catch takes any Exception, including failures inside
                            // parseVideo, and turns them into the same false/null callback.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                    new ObserverManager.ObserverCallback<MvInfoListener>() {

                                        @Override
                                        public void call() {
                                            ob.onVideoInfoLoaded(false, (MVInfoVideo)null);
                                        }

                                    });
                        }
                    } else {
                        // No usable response arrived, so the outcome is the same failure as an
                        // empty "data".
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                    @Override
                                    public void call() {
                                        ob.onVideoInfoLoaded(false, (MVInfoVideo)null);
                                    }

                                });
                    }

                    // Releases the shared guard so any of the seven task-based methods can run
                    // again.
                    task = null;
                }
            };
            ThreadUtils.runInThread(task);
        }
    }

    /**
     * Loads one page of MV categories. Unlike most methods here, it sends no user credentials:
     * only type, page and pageSize go into the URL. type is passed back in every callback so the
     * listener can match results to the category type it asked for.
     */
    public void loadMvCategories(final int type, final int page,
                                 final int pageSize) {
        // Shares the task guard with six other methods, so a category load is dropped while any of
        // them is running.
        if (task == null) {
            task = new Runnable() {

                @Override
                public void run() {
                    String url = UrlManager.getMvCategoryUrl(type, page, pageSize);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();
                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }
                            // The numeric "stat" must equal 200. optInt returns 0 for a missing
                            // key, so a body without "stat" is reported as failure even if "data"
                            // holds items.
                            int stat = jObj.optInt("stat");
                            if (stat != 200) {
                                ObserverManager
                                        .asyncNotify(ObserverType.OBSERVER_MV,
                                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                    @Override
                                                    public void call() {
                                                        ob
                                                                .onCategoriesLoaded(
                                                                        false,
                                                                        null,
                                                                        type);
                                                    }

                                                });
                                // This early return bypasses the reset at the end of run, so task
                                // is cleared here first. Without it, every later task-based
                                // request would be dropped for good after a single non-200 reply.
                                task = null;
                                return;
                            }
                            // Categories come from the top-level "data" array. A missing or empty
                            // array is treated as failure.
                            JSONArray jArr = jObj.optJSONArray("data");
                            if (jArr != null && jArr.length() > 0) {
                                JSONObject json = null;
                                final ArrayList<MvCategoryInfo> list = new ArrayList<MvCategoryInfo>();
                                for (int i = 0; i < jArr.length(); i++) {
                                    json = jArr.getJSONObject(i);
                                    MvCategoryInfo cateInfo = new MvCategoryInfo();
                                    // Each element is parsed into its own MvCategoryInfo and added
                                    // in array order. For example, {"stat":200,"data":[{},{}]}
                                    // gives a list of two.
                                    cateInfo.parseJson(json);
                                    list.add(cateInfo);
                                }
                                // On success the listener gets true, the list, and the type the
                                // caller asked for.
                                ObserverManager.asyncNotify(
                                        ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                ob
                                                        .onCategoriesLoaded(
                                                                true, list,
                                                                type);
                                            }

                                        });

                            } else {
                                ObserverManager
                                        .asyncNotify(ObserverType.OBSERVER_MV,
                                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                    @Override
                                                    public void call() {
                                                        ob
                                                                .onCategoriesLoaded(
                                                                        false,
                                                                        null,
                                                                        type);
                                                    }

                                                });
                            }
                        } catch (Exception e) {
                            // Exceptions from JSON parsing or from MvCategoryInfo.parseJson end
                            // here and are reported as failure with the requested type.
                            e.printStackTrace();
                            ObserverManager
                                    .asyncNotify(ObserverType.OBSERVER_MV,
                                            new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                @Override
                                                public void call() {
                                                    ob
                                                            .onCategoriesLoaded(
                                                                    false,
                                                                    null,
                                                                    type);
                                                }

                                            });
                        }
                    } else {
                        // When there is no response, the callback still carries the requested
                        // type.
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                    @Override
                                    public void call() {
                                        ob
                                                .onCategoriesLoaded(false,
                                                        null,
                                                        type);
                                    }

                                });
                    }
                    // Releases the shared task guard after a normal run. The non-200 path has
                    // already released it before returning.
                    task = null;
                }
            };
            ThreadUtils.runInThread(task);
        }
    }

    /**
     * Loads one page of comments for mvId. uid and sid are accepted but not used in the URL, which
     * is built from the fixed value 5, mvId, page and pageSize. The total count is reported
     * alongside the page on every outcome.
     */
    public void loadComments(final String uid, final String sid,
                             final String mvId, final int page, final int pageSize) {
        // Dropped without a callback if any other task-based request is pending.
        if (task == null) {
            task = new Runnable() {

                @Override
                public void run() {
                    String url = UrlManager.getCommentListUrl(5, mvId, page, pageSize);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();

                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }

                            // The list and the count both sit inside the "data" object. If "data"
                            // is missing, jobj2 is null, the next call throws, and the catch below
                            // reports failure.
                            JSONObject jobj2=jObj.optJSONObject("data");

                            JSONArray jArr = jobj2.optJSONArray("list");
                            // The count is stored before the list is checked. For example,
                            // {"data":{"count":12,"list":[]}} gives onCommentsLoaded(false, 12,
                            // null): the total is reported even though this page is empty. A
                            // missing "count" stores 0.
                            commentCount=jobj2.optInt("count",0);

                            if (jArr != null && jArr.length() > 0) {
                                JSONObject json = null;
                                final ArrayList<MVInfoComment> list = new ArrayList<MVInfoComment>();
                                for (int i = 0; i < jArr.length(); i++) {
                                    json = jArr.getJSONObject(i);
                                    MVInfoComment comment = new MVInfoComment();

                                    comment.parseJson(json);

                                    list.add(comment);
                                }

                                ObserverManager.asyncNotify(
                                        ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {

                                                    // The callback reads the commentCount field when it
                                                    // runs; the value is not captured here. A response
                                                    // that changes the field before the callback runs
                                                    // changes what the listener sees.
                                                    ob
                                                            .onCommentsLoaded(
                                                                    true,commentCount,
                                                                    list);

                                            }

                                        });

                            } else {
                                // An empty or missing "list" is reported as failure, together with
                                // the count from this response.
                                ObserverManager
                                        .asyncNotify(ObserverType.OBSERVER_MV,
                                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                    @Override
                                                    public void call() {

                                                        ob
                                                                .onCommentsLoaded(
                                                                        false,commentCount,
                                                                        null);
                                                    }

                                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ObserverManager
                                    .asyncNotify(ObserverType.OBSERVER_MV,
                                            new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                @Override
                                                public void call() {

                                                    ob
                                                            .onCommentsLoaded(
                                                                    false,commentCount,
                                                                    null);

                                                }

                                            });
                        }
                    } else {
                        // No usable response, so the count from the last successful parse, or 0 if
                        // none happened, goes out with the failure.
                        ObserverManager
                                .asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {

                                                ob
                                                        .onCommentsLoaded(
                                                                false, commentCount,
                                                                null);

                                            }

                                        });
                    }

                    // Clearing task lets the next page or another request start.
                    task = null;
                }
            };
            ThreadUtils.runInThread(task);
        }
    }

    /**
     * Loads one page of follow entries for the user given by uid and sid. type, page and pageSize
     * go straight into the URL. The result is reported through onFollowsLoaded.
     */
    public void loadFollows(final String uid, final String sid, final int type,
                            final int page, final int pageSize) {
        // The shared task guard applies, as with the other single-request loaders.
        if (task == null) {
            task = new Runnable() {

                @Override
                public void run() {
                    String url = UrlManager.getFollowListUrl(uid, sid,
                            type, page, pageSize);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();

                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }
                            // Unlike the MV list and categories, follow entries are read from a
                            // top-level "list" array, not from "data". A missing or empty "list"
                            // is treated as failure.
                            JSONArray jArr = jObj.optJSONArray("list");
                            if (jArr != null && jArr.length() > 0) {
                                JSONObject json = null;
                                final ArrayList<MVFollow> list = new ArrayList<MVFollow>();
                                for (int i = 0; i < jArr.length(); i++) {
                                    json = jArr.getJSONObject(i);
                                    MVFollow follow = new MVFollow();

                                    // Each entry becomes one MVFollow, and the order of the JSON
                                    // array is kept.
                                    follow.parseJson(json);

                                    list.add(follow);
                                }

                                ObserverManager.asyncNotify(
                                        ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {

                                                // The success flag is true only when at least one
                                                // entry was parsed.
                                                ob
                                                        .onFollowsLoaded(
                                                                true,
                                                                list);
                                            }

                                        });

                            } else {
                                ObserverManager
                                        .asyncNotify(ObserverType.OBSERVER_MV,
                                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                    @Override
                                                    public void call() {
                                                        ob
                                                                .onFollowsLoaded(
                                                                        false,
                                                                        (ArrayList<MVFollow>)null);
                                                    }

                                                });
                            }
                        } catch (Exception e) {
                            // Parse errors, including failures in MVFollow.parseJson, give
                            // onFollowsLoaded(false, null).
                            e.printStackTrace();
                            ObserverManager
                                    .asyncNotify(ObserverType.OBSERVER_MV,
                                            new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                @Override
                                                public void call() {
                                                    ob
                                                            .onFollowsLoaded(
                                                                    false,
                                                                    (ArrayList<MVFollow>)null);
                                                }

                                            });
                        }
                    } else {
                        ObserverManager
                                .asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                ob
                                                        .onFollowsLoaded(
                                                                false,
                                                                (ArrayList<MVFollow>)null);
                                            }

                                        });
                    }

                    // Releases the shared task guard.
                    task = null;
                }
            };
            ThreadUtils.runInThread(task);
        }
    }


    /**
     * Posts the text in comment on mvId, using type, uid and sid. The login's type number goes
     * into the URL. The posted comment as returned by the server is reported through
     * onCommentPosted, with the local nickname filled in when needed.
     */
    public void loadComment(final int type, final String uid, final String sid,
                            final String mvId, final String comment) {
        if (task == null) {
            // The type number and nickname are read from LoginManager on the calling thread when
            // the method is called, not when the request runs. They are read only when the call is
            // not dropped. typeNum is turned into text by concatenation, so a number like 3 is
            // sent as "3".
            final String typeNum = "" + LoginManager.getInstance().getLoginInfo().getTypeNum();
            final String nickName = LoginManager.getInstance().getLoginInfo().getNickName();
            task = new Runnable() {

                @Override
                public void run() {
                    // The comment text is passed to getPostCommentUrl along with the other values,
                    // so whatever that method does to build the URL decides how the text is sent.
                    String url = UrlManager.getPostCommentUrl(type, uid, sid,
                            mvId, comment, typeNum);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();

                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }
                            JSONObject jData = jObj.optJSONObject("data");
                            // Any "data" object counts as a successful post, even {}. The failure
                            // branch is taken only when "data" is missing or is not an object.
                            if (jData != null) {
                                final MVInfoComment com = new MVInfoComment();

                                // parseJson fills the comment from the server's data first. The
                                // nickname check below can then only overwrite an empty fnickname;
                                // a name returned by the server always wins.
                                com.parseJson(jData);
                                // use the local nickname when the server returned none
                                if (!StringUtils.isNotEmpty(jData.optString("fnickname", "")) && StringUtils.isNotEmpty(nickName)) {
                                    com.setFnickname(nickName);
                                }

                                ObserverManager.asyncNotify(
                                        ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {

                                                // The listener gets the comment built from the
                                                // reply, not the text the caller sent.
                                                ob.onCommentPosted(true, com);
                                            }

                                        });

                            } else {
                                ObserverManager
                                        .asyncNotify(ObserverType.OBSERVER_MV,
                                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                    @Override
                                                    public void call() {
                                                        ob.onCommentPosted(false, (MVInfoComment)null);
                                                    }

                                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ObserverManager
                                    .asyncNotify(ObserverType.OBSERVER_MV,
                                            new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                @Override
                                                public void call() {
                                                    // A parse failure reports false with a null comment,
                                                    // the same as a reply with no "data".
                                                    ob.onCommentPosted(false, (MVInfoComment)null);
                                                }

                                            });
                        }
                    } else {
                        ObserverManager
                                .asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                ob.onCommentPosted(false, (MVInfoComment)null);
                                            }

                                        });

                    }

                    // Releases the shared task guard, so another post or load can start.
                    task = null;
                }
            };
            ThreadUtils.runInThread(task);
        }
    }

    /**
     * Sends an MV action and reports the server's "msg" through onMvActionResult.
     */
    public void sendAction(final int type, final String uid, final String sid, final String mvId) {
        // Dropped when task is held. The login type number is read at call time and sent as text
        // in the action URL.
        if (task == null) {
            final String typeNum = "" + LoginManager.getInstance().getLoginInfo().getTypeNum();
            task = new Runnable() {

                @Override
                public void run() {
                    // The action URL is built from type, uid, sid, mvId and the login type number.
                    String url = UrlManager.getMvActionUrl(type, uid, sid, mvId, typeNum);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();

                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }
                            // Success requires "stat" to be exactly the string "success". A
                            // missing stat defaults to "", and a numeric stat such as 200 is
                            // turned into "200", so both count as failure. msg defaults to "" when
                            // absent.
                            String stat = jObj.optString("stat", "");
                            final String msg = jObj.optString("msg", "");
                            if (stat.equals("success")) {
                                ObserverManager.asyncNotify(
                                        ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {

                                                ob.onMvActionResult(true, msg);
                                            }

                                        });

                            } else {
                                // The server's msg, possibly "", is passed on failure as well, so
                                // the listener can show the reason the server gave.
                                ObserverManager
                                        .asyncNotify(ObserverType.OBSERVER_MV,
                                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                    @Override
                                                    public void call() {
                                                        ob.onMvActionResult(false, msg);
                                                    }

                                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ObserverManager
                                    .asyncNotify(ObserverType.OBSERVER_MV,
                                            new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                @Override
                                                public void call() {
                                                    // When the body could not be parsed, the message is
                                                    // null rather than "". This lets a listener tell a
                                                    // parse or network failure from a reply that simply
                                                    // had no msg.
                                                    ob.onMvActionResult(false, (String)null);
                                                }

                                            });
                        }
                    } else {
                        ObserverManager
                                .asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                // No usable response also gives a null message, the
                                                // same as a parse error.
                                                ob.onMvActionResult(false, (String)null);
                                            }

                                        });

                    }

                    // Releases the shared task guard.
                    task = null;
                }
            };
            ThreadUtils.runInThread(task);
        }
    }

    /**
     * Loads video count data for mvType and the user given by uid and sid, and reports it through
     * onVideoCountLoaded.
     */
    public void loadVideoCount(final int mvType, final String uid, final String sid) {
        if (task == null) {
            final String typeNum = "" + LoginManager.getInstance().getLoginInfo().getTypeNum();
            task = new Runnable() {

                @Override
                public void run() {
                    // The URL is built only from mvType, uid and sid.
                    String url = UrlManager.getVideoCountUrl(mvType, uid, sid);
                    HttpResponse resp = request(url, 3);
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();

                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }
                            JSONObject jData = jObj.optJSONObject("data");
                            // The count object is created before parsing and the "data" object is
                            // handed to parseJson as it is. As a result, whenever the body parses
                            // as a JSON object and parseJson does not throw, the listener gets
                            // true and this object.
                            final MVVideoCount count = new MVVideoCount();
                            count.parseJson(jData);
                            if (count != null) {


                                ObserverManager.asyncNotify(
                                        ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {

                                                ob.onVideoCountLoaded(true, count);
                                            }

                                        });

                            } else {
                                ObserverManager
                                        .asyncNotify(ObserverType.OBSERVER_MV,
                                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                    @Override
                                                    public void call() {
                                                        ob.onVideoCountLoaded(false, (MVVideoCount)null);
                                                    }

                                                });
                            }
                        } catch (Exception e) {
                            // If parseJson or JSON parsing throws, the listener gets false with a
                            // null count.
                            e.printStackTrace();
                            ObserverManager
                                    .asyncNotify(ObserverType.OBSERVER_MV,
                                            new ObserverManager.ObserverCallback<MvInfoListener>() {

                                                @Override
                                                public void call() {
                                                    ob.onVideoCountLoaded(false, (MVVideoCount)null);
                                                }

                                            });
                        }
                    } else {
                        // Without a usable response, the count callback reports false and null.
                        ObserverManager
                                .asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                ob.onVideoCountLoaded(false, (MVVideoCount)null);
                                            }

                                        });
                    }

                    // Releases the shared task guard.
                    task = null;
                }
            };
            ThreadUtils.runInThread(task);
        }
    }

    /**
     * Sends the delete request for mvId using its own deleteTask. The outcome arrives as
     * onMvDeleted with a flag and two null strings.
     */
    public void deleteMv(final String mvId) {
        // A delete is dropped while an earlier delete is pending, but it does not wait for list
        // loads or other task-based requests.
        if (deleteTask == null) {

            // The login info is read on the calling thread on the first call only. Later calls
            // reuse the stored value.
            if(loginInfo==null) {
                loginInfo = LoginManager.getInstance().getLoginInfo();
            }
            deleteTask = new Runnable() {

                @Override
                public void run() {
                    // The delete URL takes the stored login id and sid, the fixed value 2, and
                    // mvId.
                    String url = UrlManager.getMvDeleteUrl(loginInfo.getId(), loginInfo.getSid(), 2, mvId);
                   HttpResponse  resp = request(url, 3);
                    if (resp != null && resp.isSuccess() && resp.getBody() != null) {
                        String rpStr = resp.getBody();

                        JSONObject jObj;
                        try {
                            jObj = new JSONObject(rpStr);
                            if (jObj == null) {
                                return;
                            }
                            // The outcome comes from the boolean "success". optBoolean gives false
                            // for a missing key, so {"success":true} leads to onMvDeleted(true,
                            // null, null), while a reply without the key is reported as a failed
                            // delete.
                            boolean success=jObj.optBoolean("success");
                            if(success){
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                ob.onMvDeleted(true,null,null);
                                            }

                                        });
                            }
                            else{
                                ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                        new ObserverManager.ObserverCallback<MvInfoListener>() {

                                            @Override
                                            public void call() {
                                                ob.onMvDeleted(false,null,null);
                                            }

                                        });
                            }
                        } catch (Exception e) {
                            // Parse errors are reported as a failed delete, with the same two null
                            // strings as the other outcomes.
                            e.printStackTrace();
                            ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                    new ObserverManager.ObserverCallback<MvInfoListener>() {

                                        @Override
                                        public void call() {
                                            ob.onMvDeleted(false,null,null);
                                        }
                                    });
                        }
                    } else {
                        ObserverManager.asyncNotify(ObserverType.OBSERVER_MV,
                                new ObserverManager.ObserverCallback<MvInfoListener>() {

                                    @Override
                                    public void call() {
                                        ob.onMvDeleted(false,null,null);
                                    }

                                });
                    }
                    // Clearing deleteTask re-enables deleteMv. Until this runs, further
                    // delete requests are dropped.
                    deleteTask = null;
                }
            };
            // Only a newly created delete Runnable is started here. A call that found deleteTask
            // set never reaches this line.
            ThreadUtils.runInThread(deleteTask);
        }
    }

}
