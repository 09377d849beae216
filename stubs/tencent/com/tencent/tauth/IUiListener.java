// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener: only the members the app calls.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
