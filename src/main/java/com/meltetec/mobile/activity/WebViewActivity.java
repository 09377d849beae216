/*
 * Web screen that loads a URL from the "gotourl" extra or, failing that, from the launching item,
 * with JavaScript, zoom and a script bridge named "hrhost". Before loading, syncCookie writes the
 * current user's token as an "hauth" cookie so pages see the session. After a login result the
 * cookie is rewritten and the page reloaded. Items of type 5 also report an ad click with their
 * refId.
 */
package com.meltetec.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.meltetec.mobile.R;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.ad.AdTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewActivity extends DetailViewActivity {

	private WebView webView;

	private WebViewJsBridge jsBridge;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_webview);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewPageClient(this));

		WebSettings settings = webView.getSettings();
		// Pages always load from the network, never from the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// This setter is called by name through CommonUtils.invokeMethod, not directly, with a
		// boolean parameter type and the value false.
		CommonUtils.invokeMethod(settings, "setDisplayZoomControls", new Class<?>[] { boolean.class }, false);
		settings.setUseWideViewPort(true);
		webView.setInitialScale(30);

		webView.setWebChromeClient(new SilentAlertChromeClient(this));

		jsBridge = new WebViewJsBridge(this, this);
		// Page scripts reach jsBridge as the global object hrhost.
		webView.addJavascriptInterface(jsBridge, "hrhost");

		loadListItem();

		String url = getIntent().getStringExtra("gotourl");
		if (CommonUtils.isEmpty(url) && listItem != null) {
			url = listItem.url;
		}

		super.onCreate(savedInstanceState);

		// The cookie is written before loadUrl so the first request already carries the token.
		syncCookie();

		if (!CommonUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}

		if (listItem != null && listItem.type == 5) {
			new AdTracker().trackAdClick(listItem.refId);
		}
	}

	private void syncCookie() {
		CookieSyncManager.createInstance(webView.getContext());
		CookieManager manager = CookieManager.getInstance();
		// With no user or an empty token the cookie is still written with an empty value,
		// replacing any earlier token; a non-empty token is URL-encoded as UTF-8 first.
		String token = "";
		if (UserAccount.reloadCurrentUser() != null) {
			token = UserAccount.reloadCurrentUser().token;
			if (!CommonUtils.isEmpty(token)) {
				try {
					token = URLEncoder.encode(token, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		manager.setCookie("http://www.learnhub.example/", String.format("%s=%s;Domain=.learnhub.example", "hauth", token));
		CookieSyncManager.getInstance().sync();
	}

	Handler handler = new Handler();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 map to refresh, forward, back and login in onOptionsItemSelected; the
		// order values lay them out as back, forward, refresh, login.
		menu.addSubMenu(0, 3, 1, "后退").getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.addSubMenu(0, 2, 2, "前进").getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.addSubMenu(0, 1, 3, "刷新").getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		loginMenu = menu.addSubMenu(0, 4, 4, "登录");
		loginMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Login shows only when there is no current user; loginMenu is kept so onActivityResult
		// can hide it later.
		loginMenu.getItem().setVisible(UserAccount.reloadCurrentUser() == null);
		return true;
	}

	SubMenu loginMenu = null;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.none, R.anim.slide_out_right);
			handled = true;
		} else {
			if (id == 1) { // refresh
				webView.reload();
			} else if (id == 2) { // forward
				webView.goForward();
			} else if (id == 3) { // back
				webView.goBack();
			} else if (id == 4) { // login
				UserAccount.startLogin(this);
			}
			// For non-home items the return value is whatever the base class reports, even after
			// the web view has acted.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UserAccount account = UserAccount.reloadCurrentUser();
		// Any result hides the login item once a user exists; only request code 100 also resyncs
		// the cookie and reloads, so the page sees the new session.
		if (loginMenu != null && account != null) {
			loginMenu.getItem().setVisible(false);
		}
		if (account != null && requestCode == 100) {
			syncCookie();
			webView.reload();
		}
	}
}
