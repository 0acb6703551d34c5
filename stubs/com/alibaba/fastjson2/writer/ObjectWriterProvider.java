// Replacement for fastjson2's writer registry: the writer side's reading of a property's annotation members (a).
package com.alibaba.fastjson2.writer;

import com.alibaba.fastjson2.codec.FieldInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Locale;

public class ObjectWriterProvider {

    /** Writer features set for every writer, as a mask. */
    public static int h;

    /**
     * Copies one member of a property's annotation into info: name, format, ordinal, serialize (false leaves
     * the property out), defaultValue and locale; empty values are skipped, as is a member that fails.
     */
    public static void a(ObjectWriterProvider provider, Annotation annotation, FieldInfo info, Method member) {
        try {
            String name = member.getName();
            Object value = member.invoke(annotation);
            switch (name) {
                case "name":
                    if (!((String) value).isEmpty()) {
                        info.a = (String) value;
                    }
                    break;
                case "format":
                    if (!((String) value).isEmpty()) {
                        info.b = (String) value;
                    }
                    break;
                case "ordinal":
                    info.d = (Integer) value;
                    break;
                case "serialize":
                    if (!(Boolean) value) {
                        info.f = true;
                    }
                    break;
                case "defaultValue":
                    if (!((String) value).isEmpty()) {
                        info.k = (String) value;
                    }
                    break;
                case "locale":
                    if (!((String) value).isEmpty()) {
                        info.l = Locale.forLanguageTag(((String) value).replace('_', '-'));
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
        }
    }
}
