/*
 * Sends each account call of IUserRequest to its URL through HttpHelper.post. The parser is chosen
 * by what the listener should receive: HttpHelper.NONE where only success or failure matters, the
 * shared USER parser where the reply describes the account, and an inline parser for the nonage
 * info. Fixed fields are packed with HttpHelper.params as alternating key and value. The register,
 * password, certification and phone-binding calls post a caller-built map unchanged, so its keys
 * must already be the ones the server reads. No state is kept beyond the Context.
 */
package com.teltarix.sdk.request;

import android.content.Context;

import com.teltarix.sdk.framework.ResponseCallback;
import com.teltarix.sdk.http.HttpHelper;
import com.teltarix.sdk.params.Nonage;
import com.teltarix.sdk.params.User;

import java.util.HashMap;

import org.json.JSONObject;

public class UserRequestImpl implements IUserRequest {

    /**
     * Turns a reply object into a User. optString gives "" and optInt gives 0 for a missing key,
     * so an incomplete reply yields a User with empty fields instead of an exception. The key
     * names differ from the setters: isAuth feeds setAuthenticated, type feeds setUserType and
     * isMobile feeds setBindFlag.
     */
    private static final HttpHelper.Parser<User> USER = obj -> {
        JSONObject json = (JSONObject) obj;
        User user = new User();
        user.setId(json.optString("id"));
        user.setUsername(json.optString("username"));
        user.setUsernamedisplay(json.optString("usernamedisplay"));
        user.setAuthenticated(json.optInt("isAuth"));
        user.setUserType(json.optString("type"));
        user.setPhoneNumber(json.optString("phoneNumber"));
        user.setBindFlag(json.optInt("isMobile"));
        return user;
    };

    private final Context mContext;

    public UserRequestImpl(Context context) {
        mContext = context;
    }

    @Override
    public void checkRegisterUser(String account, String name, ResponseCallback<Void> listener) {
        HttpHelper.post(mContext, REG_QUERY_URL, HttpHelper.params("account", account, "name", name), HttpHelper.NONE, listener);
    }

    @Override
    public void fetchCaptcha(String phone, ResponseCallback<Void> listener) {
        HttpHelper.post(mContext, CAPTCHA_SMS_URL, HttpHelper.params("phone", phone), HttpHelper.NONE, listener);
    }

    @Override
    public void verifyCaptcha(String phone, String VCode, ResponseCallback<Void> listener) {
        // The parameter VCode goes out under the lower-case key vcode.
        HttpHelper.post(mContext, SMS_CHECK_URL, HttpHelper.params("phone", phone, "vcode", VCode), HttpHelper.NONE, listener);
    }

    @Override
    public void login(String userName, String password, ResponseCallback<User> listener) {
        HttpHelper.post(mContext, LOGIN_URL, HttpHelper.params("username", userName, "password", password), USER, listener);
    }

    @Override
    public void registerByTelephone(HashMap<String, String> params, ResponseCallback<User> listener) {
        HttpHelper.post(mContext, CELLPHONE_REGISTER_URL, params, USER, listener);
    }

    @Override
    public void registerByUserName(HashMap<String, String> params, ResponseCallback<User> listener) {
        HttpHelper.post(mContext, USERNAME_REGISTER_URL, params, USER, listener);
    }

    @Override
    public void forgetPassword(HashMap<String, String> params, ResponseCallback<User> listener) {
        HttpHelper.post(mContext, FORGET_PASSWORD_URL, params, USER, listener);
    }

    @Override
    public void changePassword(HashMap<String, String> params, ResponseCallback<User> listener) {
        HttpHelper.post(mContext, CHANGE_PASSWORD, params, USER, listener);
    }

    @Override
    public void reallyNameCertification(HashMap<String, String> params, ResponseCallback<Void> listener) {
        HttpHelper.post(mContext, CERTIFICATION_URL, params, HttpHelper.NONE, listener);
    }

    @Override
    public void attachCellphone(HashMap<String, String> params, ResponseCallback<User> listener) {
        HttpHelper.post(mContext, ATTACH_CELLPHONE_NUMBER, params, USER, listener);
    }

    @Override
    public void nonageInfo(String uid, ResponseCallback<Nonage> listener) {
        HttpHelper.post(mContext, NONAGE_INFO_URL, HttpHelper.params("uid", uid), obj -> new Nonage((JSONObject) obj), listener);
    }
}
