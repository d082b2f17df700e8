package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.HallBean;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.SingerCategoryBean;
import cn.zenrevik.event.SingerCategoryListener;

/**
 * Empty SingerCategoryListener. onCategoryEmpty carries no data, and the other two wrap their
 * results in HttpResultData.
 */
public class SingerCategoryAdapter implements SingerCategoryListener {

    @Override
    public void onCategoryEmpty() {

    }

    @Override
    public void onHallResult(HttpResultData<HallBean> hall) {

    }

    @Override
    public void onCategoryResult(HttpResultData<SingerCategoryBean> results) {

    }
}
