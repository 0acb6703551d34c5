// Stand-in for the account SDK's login-screen options (toolbar, help, a fully custom login fragment).
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    private boolean needToolbar = true;
    private boolean needLoginToolbar = true;
    private boolean needHelp = false;
    private Class<?> fullyCustomizeLoginFragment;

    public void setNeedToolbar(boolean needToolbar) {
        this.needToolbar = needToolbar;
    }

    public boolean isNeedToolbar() {
        return needToolbar && needLoginToolbar;
    }

    public void setNeedLoginToolbar(boolean needLoginToolbar) {
        this.needLoginToolbar = needLoginToolbar;
    }

    public void setNeedHelp(boolean needHelp) {
        this.needHelp = needHelp;
    }

    public void setFullyCustomizeLoginFragment(Class<?> fragmentClass) {
        this.fullyCustomizeLoginFragment = fragmentClass;
    }

    public Class<?> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }
}
