/*
 * Lazily creates and returns one shared ExitApp instance under a class-wide lock.
 */
package mivevan.android.launcher;

/**
 * 退出全局应用
 */
public class ExitApp {

    private static ExitApp instance;

    /**
     * 单例模式中获取唯一的ExitApp实例
     */
    public static synchronized ExitApp getInstance() {
        if (instance == null) {
            instance = new ExitApp();
        }
        return instance;
    }
}
