/*
 * SplitInfo implementation whose toString returns a fixed string with both fields shown as null.
 */
package com.alibaba.android.split;

public final class SplitInfoImpl implements SplitInfo {

  @Override
  public final String toString() {
    return "SplitFileInfo{splitFile=null, splitId=null}";
  }

  @Override
  public final int hashCode() {
    throw null;
  }

}
