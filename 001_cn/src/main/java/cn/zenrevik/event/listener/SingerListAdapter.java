package cn.zenrevik.event.listener;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.event.SingerListListener;

import java.util.List;

/**
 * Empty SingerListListener, so callers override onSingerListResult only when needed.
 */
public class SingerListAdapter implements SingerListListener {

    @Override
    public void onSingerListResult(boolean b, HttpResultData<List<Singer>> resultData) {

    }
}
