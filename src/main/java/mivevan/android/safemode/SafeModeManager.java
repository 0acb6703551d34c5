/*
 * Eagerly created, stateless singleton, reached through getInstance.
 */
package mivevan.android.safemode;

public class SafeModeManager {

    private static SafeModeManager instance = new SafeModeManager();

    public static SafeModeManager getInstance() {
        return instance;
    }

}
