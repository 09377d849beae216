package com.meltetec.mobile.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SilentAlertChromeClient extends WebChromeClient {
	final WebViewActivity activity;
	
	SilentAlertChromeClient(WebViewActivity activity){
		this.activity = activity;
	}
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true claims the alert, so JavaScript alerts show no dialog; confirming it lets
        // the page's script go on.
        result.confirm();
        return true;
    }
}
