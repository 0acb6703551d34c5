// Stand-in for the account SDK's app settings interface.
package com.ali.user.mobile.app.dataprovider;

import java.util.Map;

public interface DataProvider {

    int getEnvType();

    Map<String, String> getExternalData();

    boolean isSmsLoginPriority();

    int getSite();

    void setSite(int site);

    String getAppkey();

    String getTTID();

    String getAlipaySsoDesKey();
}
