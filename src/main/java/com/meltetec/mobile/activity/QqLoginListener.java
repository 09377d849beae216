/*
 * Receives the result of the login started by QqLoginClickListener. On completion it reads openid
 * and access_token from the JSON response and passes them to LoginActivity.login.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.util.CommonUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class QqLoginListener implements IUiListener {
	final QqLoginClickListener loginListener;

	QqLoginListener(QqLoginClickListener listener) {
		loginListener = listener;
	}

	/**
	 * The cancel and error callbacks do nothing, so those outcomes leave the screen as it was.
	 */
	@Override
	public final void onCancel() {
	}

	@Override
	public final void onComplete(Object response) {
		JSONObject json = (JSONObject) response;
		String openId = CommonUtils.optJsonString(json, "openid");
		String accessToken = CommonUtils.optJsonString(json, "access_token");
		try {
			loginListener.loginActivity.login(openId, accessToken);
		} catch (Exception e) {
			// Failures from login are only printed, and no message reaches the user.
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(UiError error) {
	}
}
