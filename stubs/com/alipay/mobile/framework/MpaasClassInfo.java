// Replacement for the mPaaS framework's class marker annotation: records which jar, level and product a class belongs to.
package com.alipay.mobile.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MpaasClassInfo {
    String ExportJarName();

    String Level();

    String Product();
}
