// Replacement for the image decoder's known formats: b is WebP, c is WebP with alpha.
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final MimeType b = new MimeType("WEBP", true);
    public static final MimeType c = new MimeType("WEBP_A", true);
}
