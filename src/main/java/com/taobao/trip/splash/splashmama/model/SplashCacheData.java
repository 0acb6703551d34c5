/*
 * Groups splash bid state in memory: two single bid slots, an int pendingCount, a show-count
 * model, per-bid identity records with show counters, a map from id to bid and a set of shown ids.
 * It has no methods, so callers keep these parts consistent.
 */
package com.taobao.trip.splash.splashmama.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SplashCacheData {
    public SplashItem2.SeatBean.BidsBean primaryBid;
    public SplashItem2.SeatBean.BidsBean secondaryBid;
    public int pendingCount;
    public SplashCountModel countModel;
    public List<SplashCacheIdentify> identifies = new ArrayList<>();
    public Map<String, SplashItem2.SeatBean.BidsBean> bidsById = new HashMap<>();

    /**
     * Final, so the set object itself is fixed while ids are added or removed; HashSet keeps no
     * order and holds each id once.
     */
    public final HashSet<String> showedIds = new HashSet<>();

    public static class SplashCacheIdentify implements Serializable {
        private static final long serialVersionUID = -8394177843556061703L;
        public String uniqueId;
        public long strategyId;
        /**
         * 当前已经展示的次数
         */
        public int showedTimes;
        /**
         * 总展示次数
         */
        public int showTimes;

        /**
         * Stores the four values as given with no range check, so showedTimes can end up larger
         * than showTimes.
         */
        public SplashCacheIdentify(String uniqueId, long strategyId, int showedTimes, int showTimes) {
            this.uniqueId = uniqueId;
            this.strategyId = strategyId;
            this.showedTimes = showedTimes;
            this.showTimes = showTimes;
        }
    }
}
