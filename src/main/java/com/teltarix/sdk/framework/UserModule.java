/*
 * Drives account flows on the game's Activity with AlertDialogs. Login and exchange share
 * showLoginDialog, which sends the name and password through UserRequestImpl. onLogin then stores
 * a successful user in UserManager as saved, current and just logged in. It then calls the login
 * or exchange listener, depending on the flag the dialog was opened with. Logout clears
 * UserManager before telling its listener, and the user centre offers exchange and logout.
 */
package com.teltarix.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltarix.sdk.TeltarixSdk;
import com.teltarix.sdk.http.Response;
import com.teltarix.sdk.listener.OnUserExchangeListener;
import com.teltarix.sdk.listener.OnUserLoginListener;
import com.teltarix.sdk.listener.OnUserLogoutListener;
import com.teltarix.sdk.params.User;
import com.teltarix.sdk.request.UserRequestImpl;
import com.teltarix.sdk.user.UserManager;
import com.teltarix.sdk.utils.Utils;

import java.util.List;

/**
 * 账号: the login dialog, switching and logging out, exit and the user centre, on the game's
 * Activity. Accounts are checked by the SDK's server and kept by UserManager.
 */
public class UserModule implements IUserLogin {

    private final Activity mActivity;
    /**
     * Listeners may stay unset; every call checks for null first, so an unset listener simply
     * hears nothing.
     */
    private OnUserLoginListener mLoginListener;
    private OnUserExchangeListener mExchangeListener;
    private OnUserLogoutListener mLogoutListener;

    public UserModule(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setUserLoginListener(OnUserLoginListener listener) {
        mLoginListener = listener;
    }

    @Override
    public void setExchangeAccountListener(OnUserExchangeListener listener) {
        mExchangeListener = listener;
    }

    @Override
    public void setLogoutListener(OnUserLogoutListener listener) {
        mLogoutListener = listener;
    }

    @Override
    public void login() {
        showLoginDialog(false);
    }

    @Override
    public void exchange() {
        // The old account is logged out before the dialog appears. The dialog cannot be cancelled,
        // so the player stays at the login form until a login succeeds.
        UserManager.get(mActivity).logout();
        showLoginDialog(true);
    }

    @Override
    public void logout() {
        UserManager.get(mActivity).logout();
        if (mLogoutListener != null) {
            mLogoutListener.onLogout();
        }
    }

    @Override
    public void exit(final TeltarixSdk.OnExitCallback callback) {
        // The dialog is not cancellable, so the callback hears exactly one of onExitConfirm or
        // onExitCancel; callback must not be null.
        new AlertDialog.Builder(mActivity)
                .setTitle(Utils.getStringId(mActivity, "jy_exit_title"))
                .setMessage(Utils.getStringId(mActivity, "jy_exit_tips"))
                .setCancelable(false)
                .setPositiveButton(Utils.getStringId(mActivity, "jy_ok"), (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton(Utils.getStringId(mActivity, "jy_cancel"), (dialog, which) -> callback.onExitCancel())
                .show();
    }

    /**
     * 用户中心 of the current account, opened by the floating button: switch account or log out.
     */
    public void showUserCenter() {
        new AlertDialog.Builder(mActivity)
                .setTitle(UserManager.get(mActivity).loadCurrentUser().getUsernameDisplay())
                .setItems(new String[]{
                        mActivity.getString(Utils.getStringId(mActivity, "jy_exchange_account")),
                        mActivity.getString(Utils.getStringId(mActivity, "jy_logout"))}, (dialog, which) -> {
                    // Item 0 is the exchange entry and item 1 is logout, matching the order of the
                    // array above.
                    if (which == 0) {
                        exchange();
                    } else {
                        logout();
                    }
                })
                .show();
    }

    private void showLoginDialog(final boolean exchange) {
        final EditText account = new EditText(mActivity);
        account.setHint(Utils.getStringId(mActivity, "jy_account_hint"));
        // Fills the account field with the display name of the last user in UserManager's list; an
        // empty or null list leaves it blank.
        List<User> users = UserManager.get(mActivity).loadUsers();
        if (users != null && !users.isEmpty()) {
            account.setText(users.get(users.size() - 1).getUsernameDisplay());
        }
        final EditText password = new EditText(mActivity);
        password.setHint(Utils.getStringId(mActivity, "jy_password_hint"));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(password);

        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(Utils.getStringId(mActivity, "jy_login"))
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(Utils.getStringId(mActivity, "jy_login"), null)
                .show();
        // Set after show, so that a refused entry keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            final String name = account.getText().toString().trim();
            final String pwd = password.getText().toString();
            // The name is trimmed but the password is kept as typed. If either is empty,
            // jy_account_empty is shown and the dialog stays open.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                Toast.makeText(mActivity, Utils.getStringId(mActivity, "jy_account_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog goes along so that onLogin closes it only on success.
            new UserRequestImpl(mActivity).login(name, pwd, response -> onLogin(response, pwd, exchange, dialog));
        });
    }

    /**
     * A login succeeds only when code is SUCCESS and obj holds a user. Anything else, including a
     * FAILED network answer, shows msg as a toast and leaves the dialog open for another try. It
     * also reports onLoginFailed, even when exchanging.
     */
    private void onLogin(Response<User> response, String password, boolean exchange, AlertDialog dialog) {
        User user = response.getObj();
        if (!"SUCCESS".equals(response.getCode()) || user == null) {
            Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(response.getMsg());
            }
            return;
        }
        user.setPassword(password);
        UserManager userManager = UserManager.get(mActivity);
        // Saved, made current and stamped with the login time, in that order, before the dialog
        // closes and any listener runs.
        userManager.saveUser(user);
        userManager.setCurrentUser(user);
        userManager.setLoginTime();
        dialog.dismiss();
        // The exchange flag, fixed when the dialog opened, picks which listener hears the user; if
        // that one is unset, nobody is told.
        if (exchange && mExchangeListener != null) {
            mExchangeListener.onExchangeAccount(user);
        } else if (!exchange && mLoginListener != null) {
            mLoginListener.onLoginSuccess(user);
        }
    }
}
