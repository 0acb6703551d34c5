/*
 * A PojoDataParser subclass that stores a resolver-key listener and an engine life-cycle listener,
 * both passed in through its constructor.
 */
package com.alibaba.dinamicx.dataparse;

import com.alibaba.dinamicx.listener.EngineLifeCycleListener;
import com.tmall.wireless.tangram3.dataparser.concrete.PojoDataParser;

public class ContainerDataParser extends PojoDataParser {

    private JsonResolverListener resolverListener;
    private EngineLifeCycleListener lifeCycleListener;

    public ContainerDataParser(JsonResolverListener resolverListener, EngineLifeCycleListener lifeCycleListener) {
        this.resolverListener = resolverListener;
        this.lifeCycleListener = lifeCycleListener;
    }

    /**
     * A callback that supplies a key string; the parser keeps the one instance given to its
     * constructor.
     */
    public interface JsonResolverListener {
        public String getResolverKey();
    }
}
