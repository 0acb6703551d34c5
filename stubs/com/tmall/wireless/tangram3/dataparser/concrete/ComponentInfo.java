// Tangram layout framework stand-in: a template component, with its type (the render service's name), name,
// version and download URL.
package com.tmall.wireless.tangram3.dataparser.concrete;

public class ComponentInfo {

    private String type;
    private String name;
    private long version;
    private String url;

    public ComponentInfo(String type, String name, long version, String url) {
        this.type = type;
        this.name = name;
        this.version = version;
        this.url = url;
    }

    /** The type: the name of the render service that draws it. */
    public String a() {
        return type;
    }

    /** Sets the download URL. */
    public void a(String url) {
        this.url = url;
    }

    /** Sets the version. */
    public void a(long version) {
        this.version = version;
    }

    /** The version. */
    public long b() {
        return version;
    }

    /** The template name. */
    public String c() {
        return name;
    }

    /** The download URL. */
    public String d() {
        return url;
    }
}
