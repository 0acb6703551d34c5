package mivevan.android.safemode;

/**
 * 安全模式动作
 */
public class SafeModeAction {
}
