// Stand-in for the Alimama exposure builder: collects the exposure's arguments; commit sends nothing.
package com.taobao.alimama.cpm.ifs;

import java.util.HashMap;
import java.util.Map;

public class IfsBuilder {

    private final String ifsUrl;
    private final Map<String, String> args = new HashMap<>();
    private String namespace;
    private String pid;

    public IfsBuilder(String ifsUrl) {
        this.ifsUrl = ifsUrl;
    }

    public IfsBuilder withArgNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    public IfsBuilder withArgPid(String pid) {
        this.pid = pid;
        return this;
    }

    public IfsBuilder withArgs(Map<String, String> args) {
        if (args != null) {
            this.args.putAll(args);
        }
        return this;
    }

    /** returns the url the exposure was built for */
    public String commit() {
        return ifsUrl;
    }
}
