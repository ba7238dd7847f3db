/*
 * Declares the account calls an implementation must provide, each reporting asynchronously through
 * a ResponseCallback. These cover login, registration by phone or by name, SMS captcha fetch and
 * check, and password reset and change. They also cover the real-name check, phone binding and the
 * minor-status lookup. Endpoint constants sit alongside them and span three hosts: an api host for
 * most addresses, a passport host for SSO login, and a reg host for the register and SMS-check
 * addresses.
 */
package com.teltarix.sdk.request;

import com.teltarix.sdk.framework.ResponseCallback;
import com.teltarix.sdk.params.Nonage;
import com.teltarix.sdk.params.User;

import java.util.HashMap;

/**
 * 用户请求
 */
public interface IUserRequest {

	/**
	 * Address named for the registered-account check that checkRegisterUser describes; interface
	 * fields are implicitly public and static.
	 */
	static final String REG_QUERY_URL = "https://api.sdk-host.example/api/user/telcheck";
	
	static final String LOGIN_URL = "https://api.sdk-host.example/api/user/login";

	/**
	 * REGISTER_URL and REGISTER_URL_USER are both declared; which registration call uses each is
	 * left to the implementing class.
	 */
	static final String REGISTER_URL = "https://api.sdk-host.example/api/user/register2";
	
	static final String REGISTER_URL_USER = "https://api.sdk-host.example/api/user/register";

	static final String CAPTCHA_SMS_URL = "https://api.sdk-host.example/api/captcha/get";
	
	/**
	 * The only address on the passport host; no method declared in this interface names an SSO
	 * login.
	 */
	static final String SSO_LOGIN_URL = "https://passport.sdk-host.example/tel_u_login";

	/**
	 * Visitor login address; like the SSO address, no method declared here matches it.
	 */
	static final String LOGIN_VISTR_URL = "https://api.sdk-host.example/api/user/guest";
	
	static final String LOGIN_WEXIN_URL = "https://api.sdk-host.example/api/user/wx/auth";
	
	static final String LOGIN_WEXIN_REGISTER_URL = "https://api.sdk-host.example/api/user/wx/register";

	static final String LOGIN_QQ_URL = "https://api.sdk-host.example/api/user/qq/register";
	
	static final String KEY = "YOUR_SIGN_KEY";
	
	static final String FORGET_PASSWORD_URL = "https://api.sdk-host.example/api/user/pwd/reset";
	
	static final String CERTIFICATION_URL = "https://api.sdk-host.example/api/user/account/auth";

	static final String ATTACH_CELLPHONE_NUMBER = "https://api.sdk-host.example/api/user/phone/bind";
	
	/**
	 * These reg host addresses, together with SMS_CHECK_URL below, sit apart from the api host's
	 * register and captcha addresses.
	 */
	static final String CELLPHONE_REGISTER_URL = "https://reg.sdk-host.example/user/mRegist";
	
	static final String USERNAME_REGISTER_URL = "https://reg.sdk-host.example/user/regist";
	
	static final String SMS_CHECK_URL = "https://reg.sdk-host.example/user/checkVcode";

	static final String CHANGE_PASSWORD = "https://api.sdk-host.example/api/user/pwd/mod";

	/**
	 * Minor-status address, matching nonageInfo, whose callback receives a Nonage.
	 */
	static final String NONAGE_INFO_URL = "https://api.sdk-host.example/api/user/holiday";
	

	/**
	 * 检测用户名或手机号是否已经注册
	 *
	 * @param account  注册用户
	 * @param listener 回调接口
	 */
	void checkRegisterUser(String account, String name, ResponseCallback<Void> listener);

	/**
	 * 发送验证码
	 */
	void fetchCaptcha(String phone,
					  ResponseCallback<Void> listener);

	/**
	 * 校验验证码
	 */
	void verifyCaptcha(String phone, String VCode,
					   ResponseCallback<Void> listener);

	/**
	 * 登录
	 *
	 * @param userName 用户名
	 * @param password 密码
	 * @param listener 回调接口
	 */
	void login(String userName, String password, ResponseCallback<User> listener);

	/**
	 * 通过手机注册
	 *
	 * @param params   注册用户
	 * @param listener 回调接口
	 */
	void registerByTelephone(HashMap<String, String> params,
			ResponseCallback<User> listener);

	/**
	 * 通过账户名注册
	 *
	 * @param params   注册用户信息
	 * @param listener 回调接口
	 */
	void registerByUserName(HashMap<String, String> params,
			ResponseCallback<User> listener);

	/**
	 * 找回密码
	 *
	 * @param params   注册用户
	 * @param listener 回调接口
	 */
	void forgetPassword(HashMap<String, String> params,
			ResponseCallback<User> listener);

	/**
	 * 修改密码
	 *
	 * @param params   手机、原密码、新密码、确认密码
	 * @param listener 回调接口
	 */
	void changePassword(HashMap<String, String> params,
			ResponseCallback<User> listener);

	/**
	 * 实名制认证
	 *
	 * @param params   实名相关信息
	 * @param listener 回调接口
	 */
	void reallyNameCertification(HashMap<String, String> params,
			ResponseCallback<Void> listener);

	/**
	 * 手机号绑定
	 *
	 * @param params   手机号
	 * @param listener 回调接口
	 */
	void attachCellphone(HashMap<String, String> params,
			ResponseCallback<User> listener);
	
	/**
	 * 获取未成年信息
	 */
	void nonageInfo(String uid,ResponseCallback<Nonage> listener);
}
