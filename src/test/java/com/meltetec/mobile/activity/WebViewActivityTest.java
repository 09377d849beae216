/*
 * Robolectric tests cover the in-app browser, opened with the intent ActivityLauncher builds for a
 * feed item. One test follows an ad item whose click is counted on the stub server and whose
 * finished load marks it read. The other follows a page whose login menu goes to LoginActivity for
 * a result and comes back logged in. Robolectric's WebView fetches nothing, so the tests drive the
 * page lifecycle and the JavaScript alert by calling the installed WebViewClient and
 * WebChromeClient directly. Items come from DailyRepository.fetchDaily, so they match what the
 * stub serves.
 */
package com.meltetec.mobile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.meltetec.mobile.R;
import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyPage;
import com.meltetec.mobile.model.daily.DailyRepository;

import host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	@After
	public void tearDown() {
		UserAccount.logout();
	}

	// Opens the item with the intent the feed uses.
	private static WebViewActivity open(DailyListItem item) {
		Intent intent = ActivityLauncher.buildIntent(HrApp.getAppContext(), item, null);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void adOpensItsPageAndCountsTheClick() throws Exception {
		// The test relies on the stub's first head-list item of this fetch being of type 5.
		DailyListItem ad = DailyRepository.fetchDaily(0).pages[0].headList[0];
		assertEquals(5, ad.type);
		JSONObject clicks = StubServer.data().getJSONObject("adclicks");
		// optInt gives 0 when the ad has no count yet, so before + 1 also holds for a first click.
		int before = clicks.optInt(ad.refId);

		WebViewActivity activity = open(ad);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		assertEquals(ad.url, shadowOf(webView).getLastLoadedUrl());
		boolean[] answered = {false}; // the page's alerts show nothing, and its script goes on
		// The JsResult is built with a callback that records being answered; the client has to
		// confirm or cancel it so the page's script is not left waiting.
		webView.getWebChromeClient().onJsAlert(webView, ad.url, "提示", new JsResult(r -> answered[0] = true));
		assertTrue(answered[0]);
		// The count rises on the stub after a request the activity sends on its own, so the test
		// waits for it.
		Host.until(() -> clicks.optInt(ad.refId) == before + 1);

		// The page's load ends (Robolectric's WebView loads nothing itself).
		shadowOf(webView).getWebViewClient().onPageStarted(webView, ad.url, null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, ad.url);
		assertTrue(DailyRepository.isReaded(ad.getKey()));
		// Result code 1 with READEDED_KEY is the same shape SpecialActivityTest feeds back to a
		// list so that it greys the row.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals(ad.getKey(), shadowOf(activity).getResultIntent().getStringExtra("READEDED_KEY"));
	}

	@Test
	public void loginMenuRoundTripSetsTheCookieAndReloads() throws Exception {
		DailyPage[] older = DailyRepository.fetchDaily(1403539200L).pages;
		// The last item of the first older page is expected to be of type 4, so this screen shows
		// the login menu.
		DailyListItem page = older[0].list[older[0].list.length - 1];
		assertEquals(4, page.type);
		WebViewActivity activity = open(page);
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		assertEquals(page.url, shadowOf(webView).getLastLoadedUrl());
		// A bare MenuBuilder is filled by onCreateOptionsMenu directly, with no action bar
		// involved; item 4 is looked up by id.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(4).isVisible()); // 登录

		activity.onOptionsItemSelected(menu.findItem(4));
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// Login is started for a result with request code 100, so its return reaches
		// onActivityResult.
		assertEquals(100, login.requestCode);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		UserAccount.setCurrentUser(UserAccount.loginWithPassword("alice", "alice123")); // as LoginActivity does
		int reloads = shadowOf(webView).getReloadInvocations();
		// The return carries result code 0 and no data. The menu still hides login and the page
		// reloads, so the activity decides from the current user, not from the result.
		shadowOf(activity).receiveResult(login.intent, 0, null);

		assertFalse(menu.findItem(4).isVisible());
		assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
		// The site's cookie must carry the current user's token under hauth.
		String cookie = CookieManager.getInstance().getCookie("http://www.learnhub.example/");
		assertTrue(cookie, cookie.contains("hauth=" + UserAccount.getCurrentUser(false).token));
	}
}
