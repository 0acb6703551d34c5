/*
 * Orders router intent filters by the sort value of the RouterConfig annotation on each filter's
 * class, in ascending order, so lower values come first in a sorted list.
 */
package mivevan.android.router;

import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

import java.util.Comparator;

class RouterSortComparator implements Comparator {

    RouterSortComparator(ZenvelixNavigatorImpl navigator) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        RouterIntentFilter f1 = (RouterIntentFilter) o1;
        RouterIntentFilter f2 = (RouterIntentFilter) o2;
        RouterConfig config1 = f1.getClass().getAnnotation(RouterConfig.class);
        RouterConfig config2 = f2.getClass().getAnnotation(RouterConfig.class);
        // A filter class without the annotation cannot be ranked, so the comparison throws and
        // names both classes instead of inventing an order.
        if (config1 == null || config2 == null) {
            throw new RuntimeException(String.format("RouterConfig is null, %s, %s",
                    f1.getClass().getName(), f2.getClass().getName()));
        }

        // Three-way result; for example, sorts 10 and 20 give -1, and equal sorts give 0.
        return config1.sort() < config2.sort() ? -1 : (config1.sort() == config2.sort() ? 0 : 1);
    }
}
