/*
 * Raw Comparator that casts both arguments to File, so non-File arguments throw
 * ClassCastException.
 */
package com.alibaba.android.split.logic;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by last-modified time.
 */
class SplitFileLogic$1 implements Comparator {

  @Override
  public int compare(Object o, Object o1) {
    File file = (File) o;
    File file1 = (File) o1;
    // Example: times 200 and 100 give -1, so the file with time 200 sorts first; equal times give
    // 0.
    return file.lastModified() > file1.lastModified() ? -1 : file.lastModified() < file1.lastModified() ? 1 : 0;
  }
}
