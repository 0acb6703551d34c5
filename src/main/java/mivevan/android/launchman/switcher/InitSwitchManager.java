package mivevan.android.launchman.switcher;

/**
 * 初始化开关
 */
public interface InitSwitchManager {
}
