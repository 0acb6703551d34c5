package com.taobao.trip.commonbusiness.customizationpublisher.plugins;

import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;

/**
 * One component of the customization publisher: it shows its part of the page and says whether
 * what the user entered can be posted.
 */
public abstract class BasePlugin {
    protected CustomizationPublisherDataBean.DataBean.ComponentsBean mComponentsBean;

    public void bindData(CustomizationPublisherDataBean.DataBean.ComponentsBean componentsBean) {
        mComponentsBean = componentsBean;
    }

    public boolean checkDataReady() {
        return true;
    }

    /**
     * Text shown when checkDataReady is false.
     */
    public String dataNoReadyReason() {
        return "";
    }
}
