// Replacement for fastjson2's FieldInfo: what a property's annotation says about it; b() clears it for reuse.
package com.alibaba.fastjson2.codec;

import java.util.Locale;

public class FieldInfo {
    /** The property name. */
    public String a;
    /** The format of date and number values. */
    public String b;
    /** The property's place in order. */
    public int d;
    /** Features, as a mask. */
    public long e;
    /** True when the property is left out. */
    public boolean f;
    /** Other names the property is read under. */
    public String[] g;
    /** The class that reads the property's value. */
    public Class i;
    /** The default value's text. */
    public String k;
    /** The locale of formatted values. */
    public Locale l;

    public void b() {
        a = null;
        b = null;
        d = 0;
        e = 0;
        f = false;
        g = null;
        i = null;
        k = null;
        l = null;
    }
}
