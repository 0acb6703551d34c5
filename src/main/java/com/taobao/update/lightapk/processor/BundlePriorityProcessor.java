/*
 * Sorts context.candidateNames in place with Collections.sort, which is stable. Names absent from
 * priorityList keep their relative order and come first. Names in it follow, ordered by their
 * position in that list.
 */
package com.taobao.update.lightapk.processor;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BundlePriorityProcessor implements Processor<BundleInstallContext> {


    private List<String> priorityList = new LinkedList<>();

    @Override
    public void execute(BundleInstallContext context) {
        if (context.candidateNames != null && context.candidateNames.size() > 0) {
            Collections.sort(context.candidateNames, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return comparePriority((String) o1, (String) o2);
                }

                public int comparePriority(String o1, String o2) {
                    // With priorityList [x, y], comparing y to x gives 1 - 0 = 1, so x sorts
                    // before y.
                    if (priorityList.contains(o1) && priorityList.contains(o2)) {
                        return priorityList.indexOf(o1) - priorityList.indexOf(o2);
                    } else if (priorityList.contains(o1)) {
                        // A listed name compares greater than an unlisted one, which places it
                        // later in the sorted list.
                        return 1;
                    } else if (priorityList.contains(o2)) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }

    }
}
