/*
 * Runtime-visible field annotation naming a native library and giving an Abi download entry for
 * each of three ARM ABIs.
 */
package com.zenvelix.android.so;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SoInfo {
    String name();
    Abi armeabi();
    Abi armeabi_v7a();
    Abi arm64_v8a();
}
