/*
 * Declares a final LuminanceSource subclass with no members, suppressing one PMD rule.
 */
package com.taobao.ma.camera.util;

@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
public final class InvertedLuminanceSource extends LuminanceSource {

}
