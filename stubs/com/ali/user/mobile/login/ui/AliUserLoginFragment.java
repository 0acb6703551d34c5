// Stand-in for the account SDK's login fragment: an account field, a password field and a login button, found by
// id name (aliuser_login_account_et, aliuser_login_password_et, login_submit or aliuser_login_login_btn,
// password_text_eye or aliuser_login_show_password_btn) in the layout of getLayoutContent(), or built plainly when there is no layout. Signing in goes through UserLoginPresenter.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.login.presenter.UserLoginPresenter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.taobao.login4android.session.SessionManager;

public class AliUserLoginFragment extends Fragment implements View.OnClickListener {
    protected Activity mAttachedActivity;
    protected UserLoginPresenter mUserLoginPresenter;
    protected EditText mAccountET;
    protected EditText mPasswordET;
    protected ImageView mShowPasswordIV;
    protected View mLoginBtn;
    protected String mCurrentAccount;
    protected String mCurrentSelectedAccount;
    protected boolean isHistoryMode = false;
    protected AlertDialog mAlertDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttachedActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    protected void initParams() {
        mUserLoginPresenter = new UserLoginPresenter(this, new LoginParam());
    }

    protected int getLayoutContent() {
        return 0;
    }

    protected String getPageName() {
        return "Page_Login";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        View root = layout != 0 ? inflater.inflate(layout, container, false) : buildPlainView(inflater.getContext());
        initViews(root);
        return root;
    }

    private int idOf(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private View buildPlainView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        EditText account = new EditText(context);
        account.setHint("账号");
        account.setSingleLine(true);
        account.setId(idOf(context, "aliuser_login_account_et"));
        EditText password = new EditText(context);
        password.setHint("密码");
        password.setSingleLine(true);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setId(idOf(context, "aliuser_login_password_et"));
        Button login = new Button(context);
        login.setText("登录");
        login.setId(idOf(context, "login_submit"));
        layout.addView(account);
        layout.addView(password);
        layout.addView(login);
        return layout;
    }

    public void initViews(View viewRoot) {
        Context context = viewRoot.getContext();
        mAccountET = findByName(viewRoot, "aliuser_login_account_et");
        mPasswordET = findByName(viewRoot, "aliuser_login_password_et");
        mShowPasswordIV = findByName(viewRoot, "password_text_eye");
        if (mShowPasswordIV == null) {
            mShowPasswordIV = findByName(viewRoot, "aliuser_login_show_password_btn");
        }
        mLoginBtn = findByName(viewRoot, "login_submit");
        if (mLoginBtn == null) {
            mLoginBtn = findByName(viewRoot, "aliuser_login_login_btn");
        }
        if (mLoginBtn != null) {
            mLoginBtn.setOnClickListener(this);
        }
        if (mShowPasswordIV != null) {
            mShowPasswordIV.setOnClickListener(this);
        }
        if (mAccountET != null) {
            mAccountET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (isHistoryMode && !TextUtils.equals(s, mCurrentAccount)) {
                        beforeAccountChange();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            String lastAccount = SessionManager.getInstance(context).get(SessionManager.LAST_ACCOUNT);
            if (!TextUtils.isEmpty(lastAccount)) {
                switchMode(true, new HistoryAccount(lastAccount));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findByName(View root, String name) {
        int id = idOf(root.getContext(), name);
        return id == 0 ? null : (T) root.findViewById(id);
    }

    protected void beforeAccountChange() {
        mCurrentSelectedAccount = null;
    }

    protected void switchMode(boolean firstMode, HistoryAccount account) {
        if (account != null) {
            switchToHistoryMode(account);
        }
    }

    protected void switchToHistoryMode(HistoryAccount historyAccount) {
        mCurrentAccount = historyAccount.userInputName;
        if (mAccountET != null) {
            mAccountET.setText(historyAccount.userInputName);
        }
        mCurrentAccount = mAccountET != null ? mAccountET.getText().toString() : historyAccount.userInputName;
        mCurrentSelectedAccount = historyAccount.userInputName;
        isHistoryMode = true;
    }

    @Override
    public void onClick(View v) {
        if (v == mLoginBtn) {
            String account = mAccountET != null ? mAccountET.getText().toString() : null;
            if (isHistoryMode && !TextUtils.isEmpty(mCurrentSelectedAccount)) {
                account = mCurrentSelectedAccount;
            }
            String password = mPasswordET != null ? mPasswordET.getText().toString() : null;
            mUserLoginPresenter.login(account, password);
        } else if (v == mShowPasswordIV && mPasswordET != null) {
            boolean shown = v.getTag() != null && (Boolean) v.getTag();
            mPasswordET.setTransformationMethod(shown ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            v.setTag(!shown);
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public ActionBar getSupportActionBar() {
        Activity activity = getActivity();
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    public void showAlert(String message) {
        if (getActivity() == null) {
            return;
        }
        dismissAlertDialog();
        mAlertDialog = new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }
}
