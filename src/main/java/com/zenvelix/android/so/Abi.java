/*
 * URL and md5 pair; SoInfo holds one per ARM ABI.
 */
package com.zenvelix.android.so;

public @interface Abi {

    String url();

    String md5();
}
