// Stand-in for the diagnosis SDK's scene observer and its listener type.
package com.taobao.android.diagnose.scene;

import android.net.Uri;

public class SceneObserver {

    public interface ISceneListener {

        void onScreenShot(Uri uri, String filePath);
    }
}
