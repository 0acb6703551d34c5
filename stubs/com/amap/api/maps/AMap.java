// Stand-in for the AMap map controller: no map engine runs here, so a screenshot request answers at once with no bitmap.
package com.amap.api.maps;

import android.graphics.Bitmap;

public class AMap {

    public void getMapScreenShot(OnMapScreenShotListener listener) {
        if (listener != null) {
            listener.onMapScreenShot(null);
            listener.onMapScreenShot(null, 0);
        }
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
