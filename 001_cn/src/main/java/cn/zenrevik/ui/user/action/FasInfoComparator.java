package cn.zenrevik.ui.user.action;

import cn.zenrevik.base.bean.FasInfo;

import java.util.Comparator;

/**
 * Comparator for fan entries. FasInfo carries no sort key, so entries keep the server's order.
 */
public class FasInfoComparator implements Comparator<FasInfo> {

    @Override
    public int compare(FasInfo one, FasInfo two) {
        return 0;
    }
}
