/*
 * Shows a loading indicator whose image is chosen by ad code or city code. Both methods use the
 * shared CustomLoadingImageManager instance and pass its gif path, or null when the code is
 * unmapped, to showProgressWithMessage.
 */
package mivevan.android.appcompat.fliggydesign.loading;

import android.app.Activity;

import mivevan.android.appcompat.UIHelper;

public class CustomLoadingHelper extends UIHelper {
    public CustomLoadingHelper(Activity context) {
        super(context);
    }

    public void showLoadingByAdCode(int adCode) {
        String imagePath = CustomLoadingImageManager.SingletonHolder.instance.getImagePathByAdCode(adCode);
        showProgressWithMessage(true, null, imagePath);
    }

    public void showLoadingByCityCode(String cityCode) {
        String imagePath = CustomLoadingImageManager.SingletonHolder.instance.getImagePathByCityCode(cityCode);
        showProgressWithMessage(true, null, imagePath);
    }


}
