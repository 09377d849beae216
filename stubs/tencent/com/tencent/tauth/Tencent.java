// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (the QQ sign-in service is not rebuilt here):
// only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Tencent {

	// What the next login answers onComplete with (openid, access_token...), set by a test; when it
	// is null the login is cancelled.
	public static JSONObject nextLogin = null;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Calls back at once; the real SDK first shows QQ's sign-in.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		if (nextLogin == null) {
			listener.onCancel();
		} else {
			listener.onComplete(nextLogin);
		}
	}

	public void logout(Context context) {
	}
}
