/*
 * Robolectric tests of LoginActivity and of the token that API requests carry. typeAndLogin builds
 * the screen, fills the user and password fields and taps login, leaving any request still
 * running; callers then wait for the screen to finish or the dialog to close. The QQ path is
 * driven through Tencent.nextLogin. With it null the tap leaves the screen open and no one logged
 * in; with an openid and token set, a user is signed in. tearDown resets it and logs out, so
 * neither leaks into the next test.
 */
package com.meltetec.mobile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;
import com.meltetec.mobile.model.UserAccount;
import com.tencent.tauth.Tencent;

import host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	@After
	public void tearDown() {
		Tencent.nextLogin = null;
		UserAccount.logout();
	}

	private static LoginActivity typeAndLogin(String user, String pass) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.log_uesr)).setText(user);
		((EditText) activity.findViewById(R.id.log_pass)).setText(pass);
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	@Test
	public void passwordLoginStoresTheUserAndCloses() throws Exception {
		LoginActivity activity = typeAndLogin("alice", "alice123");
		Host.until(activity::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		UserAccount user = UserAccount.getCurrentUser(false);
		assertEquals("小艾", user.nickname);
		// The stub server's tokens object maps each issued token to a uid, so the stored token is
		// checked against the server itself.
		assertEquals("1001", StubServer.data().getJSONObject("tokens").getString(user.token));
	}

	@Test
	public void emptyFieldsAndWrongPasswordKeepTheScreen() throws Exception {
		// An empty password is rejected before any request: toast only, no waiting dialog, and the
		// screen stays open.
		LoginActivity empty = typeAndLogin("alice", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(empty.isFinishing());
		// The home item built here finishes the screen, as the up button would.
		empty.onOptionsItemSelected(new ActionMenuItem(empty, 0, android.R.id.home, 0, 0, ""));
		assertTrue(empty.isFinishing());

		LoginActivity wrong = typeAndLogin("alice", "nope");
		// A wrong password does reach the server, so the dialog shows. After it closes, the error
		// toast appears, the screen stays, and no user is stored.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		Host.until(() -> !waiting.isShowing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertNull(UserAccount.getCurrentUser(false));
	}

	@Test
	public void qqLoginSignsInThroughTheOpenid() throws Exception {
		LoginActivity cancelled = Robolectric.buildActivity(LoginActivity.class).setup().get();
		cancelled.findViewById(R.id.login_qq).performClick();
		// With nextLogin null, pending work is run and nothing must have signed in.
		Host.settle();
		assertFalse(cancelled.isFinishing());
		assertNull(UserAccount.getCurrentUser(false));

		Tencent.nextLogin = new JSONObject().put("openid", "login-test-openid").put("access_token", "qq-token");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.login_qq).performClick();
		Host.until(activity::isFinishing);
		UserAccount user = UserAccount.getCurrentUser(false);
		// The uid must be the one the server maps to this openid, and the newly issued token must
		// map back to it.
		assertEquals(StubServer.data().getJSONObject("openids").getString("login-test-openid"), user.uid);
		assertEquals(user.uid, StubServer.data().getJSONObject("tokens").getString(user.token));
	}

	@Test
	public void requestsCarryTheTokenAndCode300OpensLogin() throws Exception {
		String favs = "http://m.app.example/api.php?m=mapi&c=user&a=favlist";
		Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
		try {
			// Logged out, the request has no token and the server answers 300. ResultChecker
			// throws ApiException, and ErrorHandler.handle returns true after toasting and
			// starting LoginActivity from the given activity.
			ResultChecker.check(new ApiResponse(HttpClient.getJson(favs, null, false)));
			fail("logged out, the server must answer 300");
		} catch (ApiException e) {
			assertTrue(ErrorHandler.handle(e, opener));
		}
		assertEquals("您尚未登录，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(opener).getNextStartedActivity().getComponent().getClassName());

		UserAccount.setCurrentUser(UserAccount.loginWithPassword("alice", "alice123"));
		// The same URL now answers 100, showing the current user's token is sent with the request.
		assertEquals(100, new ApiResponse(HttpClient.getJson(favs, null, false)).result);
	}
}
