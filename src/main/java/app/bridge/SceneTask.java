/*
 * Runnable that calls one SceneManager static method on the stored manager: a for kind 0, b for
 * kind 1, d for any other value. The choice is fixed at construction.
 */
package app.bridge;

import com.taobao.android.diagnose.scene.SceneManager;

public final class SceneTask implements Runnable {
    public final int kind;
    public final SceneManager manager;

    public SceneTask(SceneManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SceneManager.a(manager);
                break;
            case 1:
                SceneManager.b(manager);
                break;
            default:
                SceneManager.d(manager);
        }
    }
}
