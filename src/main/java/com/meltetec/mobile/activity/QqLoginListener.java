package com.meltetec.mobile.activity;

import com.meltetec.mobile.util.CommonUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Receives the QQ login result. Cancel and error are ignored, so the user sees nothing in either
 * case.
 */
final class QqLoginListener implements IUiListener {
	final QqLoginClickListener loginListener;

	QqLoginListener(QqLoginClickListener qqloginclicklistener) {
		loginListener = qqloginclicklistener;
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onComplete(Object obj) {
		JSONObject jsonobject = (JSONObject) obj;
		String s = CommonUtils.optJsonString(jsonobject, "openid");
		String s1 = CommonUtils.optJsonString(jsonobject, "access_token");
		// Failures while logging in with the openid and token are only printed, not shown to the
		// user.
		try {
			loginListener.loginActivity.login(s, s1);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public final void onError(UiError uierror) {
	}
}
