// Replacement for fastjson2's BeanInfo: what a bean's class annotations and creators say about reading it.
package com.alibaba.fastjson2.codec;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BeanInfo {
    /** The type name written for the bean. */
    public String b;
    /** The builder's build method. */
    public Method d;
    /** The prefix of the builder's setter methods. */
    public String e;
    /** The constructor marked as the bean's creator. */
    public Constructor f;
    /** The static method marked as the bean's creator. */
    public Method g;
    /** The names of the creator's parameters. */
    public String[] l;
    /** Reader features, as a mask of JSONReader.Feature values. */
    public long m;
    /** The property naming strategy's name. */
    public String t;
}
