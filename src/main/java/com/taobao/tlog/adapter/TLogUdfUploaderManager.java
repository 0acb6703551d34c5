/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.tlog.adapter;

public class TLogUdfUploaderManager {
}
