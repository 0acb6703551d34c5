package com.taobao.trip.watchmen.common.appguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ErrorLevel
 * 应用级别
 * <p/>
 * 其中，
 * - 0 代表会自主修复（重置应用存储）
 * - 1 代表自定义的保护
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorLevel {
}
