/*
 * User model and session store. The current account lives in a static field that is mirrored as
 * JSON under the process preference key user. The login calls build an account from the server's
 * data, and setCurrentUser saves or clears it. isLoggedIn checks only the static field, so code
 * that needs the stored state must read it through getCurrentUser first.
 */
package com.meltetec.mobile.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import com.meltetec.mobile.activity.LoginActivity;
import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserAccount {

	public String uid;
	public String studentId;
	public String email;
	public String nickname;
	public String avatarUrl;
	public String token;

	// 共有属性, 所有用户一致
	private static UserAccount current = null;

	/**
	 * When useCache is false or nothing is cached, the stored JSON is parsed again; missing or
	 * unparseable data leaves current null, which also reads as logged out in memory.
	 */
	public static UserAccount getCurrentUser(boolean useCache) {
		if (current == null || !useCache) {
			String json = PreferenceUtils.getProcString("user");
			if (json == null) {
				current = null;
			} else {
				try {
					current = fromJson(new JSONObject(json));
				} catch (JSONException ex) {
					current = null;
				}
			}
		}
		return current;
	}

	/**
	 * 返回缓存的用户信息, 没有时从本地配置读取
	 */
	public static UserAccount reloadCurrentUser() {
		return getCurrentUser(true);
	}
	
	/**
	 * Returns the parsed account without storing it; callers must pass it to setCurrentUser before
	 * it becomes the current user.
	 */
	public static UserAccount loginWithPassword(String name, String pass)
			throws ApiException, UnsupportedEncodingException, JSONException {
		HashMap<String, String> ps = new HashMap<String, String>();
		ps.put("username", name);
		ps.put("password", pass);
		JSONObject jo = HttpClient.postJson("https://m.service.example/api.php?m=mapi&c=passport&a=login", ps);
		ApiResponse response = new ApiResponse(jo);
		ResultChecker.check(response);
		return fromJson(response.getData());
	}
	
	/**
	 * 用QQ登录
	 */
	public static UserAccount loginWithQq(String openid, String accessToken) throws ApiException, UnsupportedEncodingException, JSONException {
		HashMap<String, String> ps = new HashMap<String, String>();
		ps.put("openid", openid);
		ps.put("accesstoken", accessToken);
		JSONObject jo = HttpClient.getJson(
		"https://m.service.example/api.php?m=mapi&c=passport&a=qqloginopenid",
				ps, false);
		ApiResponse response = new ApiResponse(jo);
		// Unlike the password login, the result code is checked here: any value other than 100
		// becomes an ApiException carrying the server's message and code.
		if (response.result == 100) {
			return fromJson(response.getData());
		} else {
			throw new ApiException(response.msg, response.result);
		}
	}
	
	public static void logout() {
		setCurrentUser(null);
	}
	public static boolean isLoggedIn() {
		return current != null;
	}
	/**
	 * 如果未登录，转到登录页面并返回false
	 */
	public static boolean ensureLoggedIn(Context context) {
		if (!isLoggedIn()) {
			// Starts LoginActivity from the given context and still returns false at once, so the
			// caller must stop its own action.
			context.startActivity(new Intent(context, LoginActivity.class));
			if(!CommonUtils.isEmpty("您尚未登录,请登录")) {
				CommonUtils.showToast("您尚未登录,请登录");
				}
			return false;
		}
		return true;
	}
	
	public static void startLogin(Activity activity) {
        // Request code 100 identifies the login result in the activity's onActivityResult.
        activity.startActivityForResult( new Intent(activity, LoginActivity.class), 100);
	}

	public static void setCurrentUser(UserAccount account) {
		// A null account stores null under user, which is how logout clears the saved session.
		String json = account == null ? null : account.toJson().toString();
		PreferenceUtils.putProcString("user", json);
		UserAccount.current = account;
	}

	private static UserAccount fromJson(JSONObject jo) throws JSONException {
		UserAccount account = new UserAccount();
		// uid is required: getString throws JSONException when it is missing, which getCurrentUser
		// turns into no user; the other fields are optional.
		account.uid = jo.getString("uid");
		account.studentId = CommonUtils.optJsonString(jo, "studentid");
		account.email = CommonUtils.optJsonString(jo, "email");
		account.nickname = CommonUtils.optJsonString(jo, "nickname");
		account.avatarUrl = CommonUtils.optJsonString(jo, "avatar_url");
		account.token = CommonUtils.optJsonString(jo, "token");
		return account;
	}
	
	private JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			// org.json removes a key whose value is null, so unset fields are simply absent from
			// the stored JSON.
			jo.put("uid", this.uid);
			jo.put("studentid", this.studentId);
			jo.put("email", this.email);
			jo.put("nickname", this.nickname);
			jo.put("avatar_url", this.avatarUrl);
			jo.put("token", this.token);
		} catch (JSONException e) {
		}
		return jo;
	}
}
