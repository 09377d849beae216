/*
 * WebView client for the blog detail page that leaves URL loading to the default WebViewClient
 * behaviour, under which the WebView loads the link itself.
 */
package com.meltetec.mobile.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BlogDetailWebViewClient extends WebViewClient {
    final BlogDetailActivity activity;
	
    BlogDetailWebViewClient(BlogDetailActivity activity){
    	this.activity = activity;
    }
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
