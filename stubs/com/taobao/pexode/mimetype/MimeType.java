// Replacement for the image decoder's format type: a name and whether Android decodes it itself.
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;
    private final boolean systemSupported;

    public MimeType(String name, boolean systemSupported) {
        this.name = name;
        this.systemSupported = systemSupported;
    }

    public boolean isSystemSupported() {
        return systemSupported;
    }

    @Override
    public String toString() {
        return name;
    }
}
