/*
 * A no-op implementation of every MvInfoListener callback. An observer can subclass it and
 * override only the results it handles, as the recommend fragment does with onCategoriesLoaded.
 * Calling super from such an override has no effect because every body here is empty.
 */
package cn.zenrevik.ui.show.mvback.callback.defaults;

import cn.zenrevik.base.bean.mv.MVFollow;
import cn.zenrevik.base.bean.mv.MVInfoComment;
import cn.zenrevik.base.bean.mv.MVInfoVideo;
import cn.zenrevik.base.bean.mv.MVVideoCount;
import cn.zenrevik.base.bean.mv.MvCategoryInfo;
import cn.zenrevik.base.bean.mv.MvInfo;
import cn.zenrevik.ui.show.mvback.callback.MvInfoListener;

import java.util.ArrayList;

public class DefaultMvInfoListener  implements MvInfoListener{
    @Override
    public void onCodeResult(int code) {

    }

    @Override
    public void onRelatedMvLoaded(boolean isSuccess, ArrayList<MvInfo> mvInfoArrayList) {

    }

    @Override
    public void onMvListLoadedMore(boolean isSuccess, ArrayList<MvInfo> infos) {

    }

    @Override
    public void onMvListLoaded(boolean isSuccess, ArrayList<MvInfo> result) {

    }

    @Override
    public void onVideoInfoLoaded(boolean isSuccess, MVInfoVideo info) {

    }

    @Override
    public void onCommentsLoaded(boolean isSuccess, int page, ArrayList<MVInfoComment> infos) {

    }

    @Override
    public void onCommentPosted(boolean isSuccess, MVInfoComment comment) {

    }

    @Override
    public void onMvActionResult(boolean isSuccess, String result) {

    }

    @Override
    public void onMvDeleted(boolean b, String string, String avatar) {

    }

    @Override
    public void onFollowsLoaded(boolean isSuccess, ArrayList<MVFollow> result) {

    }

    /**
     * Does nothing. An overriding subclass must compare categoryId itself to skip other
     * categories' results.
     */
    @Override
    public void onCategoriesLoaded(boolean isSuccess, ArrayList<MvCategoryInfo> result, int categoryId) {

    }

    @Override
    public void onVideoCountLoaded(boolean isSuccess, MVVideoCount info) {

    }
}
