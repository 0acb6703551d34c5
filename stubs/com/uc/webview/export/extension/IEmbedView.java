// Stand-in for the UC core's embedded native view, shown inside a page by the UC renderer.
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.view.View;

public interface IEmbedView {
    View getView();

    Bitmap getSnapShot();
}
