// Stand-in for the Atlas baseline (dynamic deployment) manager: no update baseline is ever installed here, so there is nothing to roll back.
package android.taobao.atlas.versionInfo;

public class BaselineInfoManager {

    private static final BaselineInfoManager INSTANCE = new BaselineInfoManager();

    public static BaselineInfoManager instance() {
        return INSTANCE;
    }

    public void rollback() {
    }

    public void rollbackHardly() {
    }
}
