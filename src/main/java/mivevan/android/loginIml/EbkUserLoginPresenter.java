package mivevan.android.loginIml;

import com.ali.user.mobile.login.presenter.UserLoginPresenter;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.model.LoginParam;

/**
 * Login presenter of the enterprise login page: the login goes to the site that AccountSite resolved for the
 * account.
 */
public class EbkUserLoginPresenter extends UserLoginPresenter {

    public EbkUserLoginPresenter(AliUserLoginFragment viewer, LoginParam loginParam) {
        super(viewer, loginParam);
    }

    @Override
    public void login(String account, String password) {
        getLoginParam().loginSite = LoginHandler.getInstance().getDataProvider().getSite();
        super.login(account, password);
    }
}
