// Stand-in for the Phenix prefetch request: loads each URL into the memory cache.
package com.taobao.phenix.intf;

import java.util.ArrayList;
import java.util.List;

public class PrefetchCreator {
    private final Phenix phenix;
    private final List<String> urls;

    PrefetchCreator(Phenix phenix, List<String> urls) {
        this.phenix = phenix;
        this.urls = urls != null ? new ArrayList<>(urls) : new ArrayList<String>();
    }

    public void a() {
        for (String url : urls) {
            phenix.load(url).fetch();
        }
    }

    public void fetch() {
        a();
    }
}
