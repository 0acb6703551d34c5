// Stand-in for the account SDK's default app settings provider: the settings the app sets and reads.
package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DataProvider;

import java.util.Map;

public class DefaultTaobaoAppProvider implements DataProvider {
    protected boolean isTaobaoApp = true;
    protected String alipaySsoDesKey;
    protected String appName;
    protected boolean needAlipaySsoGuide = true;
    protected boolean needTaobaoSsoGuide = true;
    protected boolean needPwdGuide = true;
    protected boolean useRegionFragment = true;
    protected boolean enableMobilePwdLogin = true;
    protected boolean supportMobileLogin = true;
    protected boolean showHeadCountry = true;
    protected int site = 0;
    protected String appkey;
    protected String ttid;

    @Override
    public int getEnvType() {
        return 3;
    }

    @Override
    public Map<String, String> getExternalData() {
        return null;
    }

    @Override
    public boolean isSmsLoginPriority() {
        return false;
    }

    @Override
    public int getSite() {
        return site;
    }

    @Override
    public void setSite(int site) {
        this.site = site;
    }

    @Override
    public String getAppkey() {
        return appkey;
    }

    @Override
    public String getTTID() {
        return ttid;
    }

    @Override
    public String getAlipaySsoDesKey() {
        return alipaySsoDesKey;
    }
}
