/*
 * Drives the web view activity's progress indicator from page-load events and marks the item read
 * once a page finishes loading.
 */
package com.meltetec.mobile.activity;

import android.graphics.Bitmap;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewPageClient extends WebViewClient {
	final WebViewActivity activity;
	
	WebViewPageClient(WebViewActivity activity){
		this.activity = activity;
	}
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return super.shouldOverrideUrlLoading(view, url);
    }
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The indicator is hidden first, and then the item is marked read.
		activity.setSupportProgressBarIndeterminateVisibility(false);
		activity.markReadAndReturn();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// An indeterminate progress bar is switched on and shown each time a page starts loading.
		activity.setSupportProgress(Window.PROGRESS_INDETERMINATE_ON);
		activity.setSupportProgressBarIndeterminateVisibility(true);
	}
}
