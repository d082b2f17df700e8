/*
 * Observer callbacks for the results of MV data requests, one method per kind of result. Most
 * methods take a success flag together with the loaded data. The recommend fragment attaches an
 * implementation under ObserverType.OBSERVER_MV.
 */
package cn.zenrevik.ui.show.mvback.callback;

import cn.zenrevik.base.bean.mv.MVFollow;
import cn.zenrevik.base.bean.mv.MVInfoComment;
import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.base.bean.mv.MVVideoCount;
import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.observer.Observer;

import java.util.ArrayList;

public interface MvInfoListener extends Observer {
    public void onCodeResult(final int code);

    public void onRelatedMvLoaded(final boolean isSuccess, ArrayList<MvInfo> mvInfoArrayList);

    public void onMvListLoadedMore(final boolean isSuccess, final ArrayList<MvInfo> infos);

    public void onMvListLoaded(final boolean isSuccess, final ArrayList<MvInfo> result);

    public void onVideoInfoLoaded(final boolean isSuccess, final MVInfoVideo info);

    /**
     * page tells the receiver which comment page the infos belong to.
     */
    public void onCommentsLoaded(final boolean isSuccess, final int page, final ArrayList<MVInfoComment> infos);

    public void onCommentPosted(final boolean isSuccess, final MVInfoComment comment);

    public void onMvActionResult(final boolean isSuccess, final String result);

    public void onMvDeleted(boolean b, String string, String avatar);

    public void onFollowsLoaded(final boolean isSuccess, final ArrayList<MVFollow> result);

    /**
     * categoryId names the category the result was loaded for, so receivers can ignore results
     * meant for other categories.
     */
    public void onCategoriesLoaded(final boolean isSuccess, final ArrayList<MvCategoryInfo> result, int categoryId);

    void onVideoCountLoaded(final boolean isSuccess, final MVVideoCount info);
}
