/*
 * Declares a lifecycle module that returns a ranking request for a rank type and period.
 */
package cn.zenrevik.mod.rank;

import cn.zenrevik.core.module.ModuleLifecycle;

public interface RankProvider extends ModuleLifecycle  {
    public RankRequest getRanking(int rankType, int rankPeriod);
}
