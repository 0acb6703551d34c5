// Replacement for the jsoner library's field description: the JSON key (the JsonerTag keyName or the field name), whether the field is skipped (static, transient, synthetic) and its kind.
package com.pellalix.tools.jsoner;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldMeta {
    public final String jsonName;
    public final boolean ignored;
    public final Class<?> jsonerClass;
    private final Class<?> type;

    public FieldMeta(Field field) {
        JsonerTag tag = field.getAnnotation(JsonerTag.class);
        this.jsonName = tag != null && !TextUtils.isEmpty(tag.keyName()) ? tag.keyName() : field.getName();
        int modifiers = field.getModifiers();
        this.ignored = Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic();
        this.type = field.getType();
        this.jsonerClass = Jsoner.class.isAssignableFrom(type) ? type : null;
    }

    public boolean isSimpleType() {
        return JSONUtils.isNumericType(type) || JSONUtils.isStringType(type)
                || JSONUtils.isByteOrCharType(type) || JSONUtils.isBooleanType(type);
    }

    public boolean isJsonerType() {
        return jsonerClass != null;
    }
}
