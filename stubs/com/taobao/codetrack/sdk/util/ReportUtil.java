// Stand-in for the class-load reporter of the code-tracking service (an upload server): every form its callers
// use is here, and a report goes nowhere.
package com.taobao.codetrack.sdk.util;

public final class ReportUtil {

    private ReportUtil() {
    }

    public static void a(long classId) {
    }

    public static void addClassCallTime(long classId) {
    }

    public static void markClassLoaded(long classId) {
    }

    public static void markClassUsed(long classId) {
    }

    public static void onClassLoaded(long classId) {
    }

    public static void register(long classId) {
    }

    public static void registerClass(long classId) {
    }

    public static void report(long classId) {
    }

    public static void reportClass(long classId) {
    }

    public static void reportClassId(long classId) {
    }

    public static void reportClassLoad(long classId) {
    }

    public static void trackClass(long classId) {
    }

    public static void trackClassLoad(long classId) {
    }
}
