/*
 * Declares an empty public class with no fields or methods.
 */
package com.tmall.android.arscan;

public class ARCloudEngine {
}
