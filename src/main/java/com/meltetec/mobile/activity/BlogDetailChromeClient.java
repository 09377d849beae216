/*
 * Replaces the page's JavaScript alert dialogs with a short toast that shows the alert text.
 */
package com.meltetec.mobile.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltetec.mobile.util.CommonUtils;

final class BlogDetailChromeClient extends WebChromeClient {
	final BlogDetailActivity activity;
	
	BlogDetailChromeClient(BlogDetailActivity activity){
		this.activity = activity;
	}
	
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        CommonUtils.showToast(message);
        // Confirming the result lets the waiting script continue, and returning true tells the
        // WebView the alert was handled, so it shows no dialog of its own.
        result.confirm();
        return true;
    }
}
