// Stand-in for the BirdNest platform information (the Alipay cashier engine is not present): nothing is known, so
// every value is null and the flag is off.
package com.alipay.birdnest.platform;

public class Platform {

    public static Object a() {
        return null;
    }

    public static Object b() {
        return null;
    }

    public static Object c() {
        return null;
    }

    public static Object d() {
        return null;
    }

    public static Object e() {
        return null;
    }

    public static Object f() {
        return null;
    }

    public static boolean g() {
        return false;
    }
}
