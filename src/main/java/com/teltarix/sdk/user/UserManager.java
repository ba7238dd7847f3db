/*
 * Persists the SDK's login data in one private SharedPreferences file: a JSON array of saved
 * accounts, the current user's display name and id, a remember-password flag and the last login
 * time. saveUser and removeUser each load the whole list through loadUsers, change it in memory
 * and write it back through toJson with a synchronous commit, so every call rewrites the full
 * array. Passwords are written as AES.encode output and read back through AES.decode; the other
 * user fields are stored as given. The instance is a process-wide singleton built from the first
 * Context passed to get.
 */
package com.teltarix.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.teltarix.sdk.params.User;
import com.teltarix.sdk.utils.AES;
import com.teltarix.sdk.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManager {
	
	private static final String PREF_NAME = "teltarix_user";
	private static final String KEY_USER_LIST = "user_list";
	private static final String KEY_LAST_USER = "last_user";
	private static final String KEY_LAST_USER_ID = "last_user_id";
	private static final String KEY_REMEMBER_PASSWORD = "remember_password";
	private static final String KEY_LOGIN_TIME = "login_time";
	
	/**
	 * Created once under the class lock; Contexts passed to later get calls are ignored.
	 */
	private static volatile UserManager sUserManager;
	
	private SharedPreferences mSharedPreference;

	private UserManager(Context context) {
		mSharedPreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	public static UserManager get(Context context) {
		synchronized (UserManager.class) {
			if (sUserManager == null) {
				sUserManager = new UserManager(context);
			}
		}
		return sUserManager;
	}
	
	public void saveUser(User user) {
		// Entries without a display name or password are refused, because the display name is the
		// key the list is deduplicated on.
		if (user == null || TextUtils.isEmpty(user.getUsernameDisplay()) || TextUtils.isEmpty(user.getPassword())) {
			Log.d("moyoisdk", "User Exception");
			return ;
		}
		List<User> userlist = loadUsers();
		if (userlist == null) {
			userlist = new ArrayList<User>();
		}
		String username = user.getUsernameDisplay();
		// Drops every stored entry with the same display name, then appends the new one, so the
		// newest save ends up last; for example, saving a over [a, b] gives [b, a].
		Iterator<User> iter = userlist.iterator();
		while (iter.hasNext()) {
			User item = iter.next();
			if (item != null && username.equals(item.getUsernameDisplay())) {
				iter.remove();
			}
		}
		userlist.add(user);
		String content = toJson(userlist);
		mSharedPreference.edit().putString(KEY_USER_LIST, content).commit();
	}
	
	public void removeUser(User user) {
		if (user == null || TextUtils.isEmpty(user.getUsernameDisplay())) {
			Log.d("moyoisdk", "User Exception");
			return ;
		}
		List<User> userlist = loadUsers();
		if (userlist != null && userlist.size() > 0) {
			Iterator<User> iter = userlist.iterator();
			while (iter.hasNext()) {
				User item = iter.next();
				// Matching is by display name only, so every entry with that name is removed.
				if (user.getUsernameDisplay().equals(item.getUsernameDisplay())) {
					iter.remove();
				}
			}
		}
		// When the list is empty or was never stored, toJson returns null, and that null is what
		// gets written.
		String content = toJson(userlist);
		mSharedPreference.edit().putString(KEY_USER_LIST, content).commit();
	}
	
	public void setCurrentUser(User user) {
		if (user != null) {
			// Name and id are committed separately, and loadCurrentUser accepts them only when
			// both are non-empty.
			mSharedPreference.edit().putString(KEY_LAST_USER, user.getUsernameDisplay()).commit();
			mSharedPreference.edit().putString(KEY_LAST_USER_ID, user.getId()).commit();
		}
	}
	
	public User loadCurrentUser() {
		// Never returns null: when either key is missing or empty, the result is a fresh User with
		// no name or id set.
		User user = new User();
		String username = mSharedPreference.getString(KEY_LAST_USER, null);
		String userid = mSharedPreference.getString(KEY_LAST_USER_ID, null);
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userid)) {
			user.setUsernamedisplay(username);
			user.setId(userid);
		}
		return user;
	}

	public List<User> loadUsers() {
		String usercontent = mSharedPreference.getString(KEY_USER_LIST, null);
		// Returns null rather than an empty list when nothing has been stored; saveUser and
		// removeUser handle both.
		if (!TextUtils.isEmpty(usercontent)) {
			return toUsers(usercontent);
		}
		return null;
	}
	
	public void setLoginTime() {
		mSharedPreference.edit().putLong(KEY_LOGIN_TIME, System.currentTimeMillis()).commit();
	}
	
	public long getLoginTime() {
		// 0 means setLoginTime has never been called.
		return mSharedPreference.getLong(KEY_LOGIN_TIME, 0);
	}
	
	public void setRememberPassword(boolean remember) {
		mSharedPreference.edit().putBoolean(KEY_REMEMBER_PASSWORD, remember).commit();
	}
	
	public boolean isRememberPassword() {
		return mSharedPreference.getBoolean(KEY_REMEMBER_PASSWORD, false);
	}
	
	public void logout() {
		// Overwrites the stored name and id with those of a new User, which loadCurrentUser then
		// rejects if they are empty.
		setCurrentUser(new User());
	}
	
	private List<User> toUsers(String content) {
		List<User> userlist = new ArrayList<User>();
		// Any parse error ends the loop and returns the users read so far; a missing key leaves
		// that User field at its default, so partial entries still load.
		try {
			JSONArray jarray = new JSONArray(content);
			for (int i=0; i<jarray.length(); i++) {
				User user = new User();
				JSONObject jobj = jarray.getJSONObject(i);
				if (jobj != null) {
					if (jobj.has("username")) {
						user.setUsername(jobj.getString("username"));
					}
					if (jobj.has("password")) {
						user.setPassword(AES.decode(jobj.getString("password")));
					}
					if (jobj.has("isAuth")) {
						user.setAuthenticated(jobj.getInt("isAuth"));
					}
					if (jobj.has("usernamedisplay")) {
						user.setUsernamedisplay(jobj.getString("usernamedisplay"));
					}
					if (jobj.has("type")) {
						user.setUserType(jobj.getString("type"));
					}
					if (jobj.has("phoneNumber")) {
						user.setPhoneNumber(jobj.getString("phoneNumber"));
					}
					if (jobj.has("isMobile")) {
						user.setBindFlag(jobj.getInt("isMobile"));
					}
				}
				userlist.add(user);
			}
		} catch (Exception e) {
		}
		return userlist;
	}
	
	private String toJson(List<User> list) {
		String result = null;
		// A null or empty list yields null rather than an empty JSON array.
		if (list != null && list.size() > 0) {
			JSONArray jarray = new JSONArray();
			for (User user : list) {
				// An entry that fails is logged and skipped, and the rest are still written.
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("username", user.getUsername());
					jobj.put("password", AES.encode(user.getPassword()));
					jobj.put("usernamedisplay", user.getUsernameDisplay());
					jobj.put("isAuth", user.getAuthenticated());
					jobj.put("type", user.getUserType());
					jobj.put("phoneNumber", user.getPhoneNumber());
					jobj.put("isMobile", user.getBindFlag());
					jarray.put(jobj);
				} catch (Exception e) {
					Log.e("moyoisdk", "error : " + e);
				}
			}

			result = jarray.toString();
		}
		return result;
	}
}
