/*
 * Robolectric tests of FavActivity, which lists a user's favourite users and blogs in two
 * containers behind tabs. Each test starts a fresh Host process. openLoaded builds the activity
 * and waits for loadTask to clear, and title reads a row's title colour, which the tests use as
 * the read, unread or updated marker. Tests that rewrite the stub server's favourites and views
 * lock its shared data while writing and restore it in finally, so later tests see the fixture as
 * it was.
 */
package com.meltetec.mobile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.user.UserFavorites;
import com.meltetec.mobile.view.ListItemView;

import host.Host;
import stubserver.StubServer;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {
	/**
	 * With no user logged in, both tabs' empty views show this text, which is why the logged-out
	 * test expects it exactly twice.
	 */
	static final String PROMPT = "登录云雀后才能使用收藏夹功能，点击登录";

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	static FavActivity openLoaded(Intent intent) throws Exception {
		FavActivity a = Robolectric.buildActivity(FavActivity.class, intent).setup().get();
		// Containers are read only after this wait, since their rows are filled when the load
		// finishes.
		Host.until(() -> a.loadTask == null);
		return a;
	}

	static int title(LinearLayout list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getCurrentTextColor();
	}

	@Test
	public void favouritesAfterRestartOpenAndDelete() throws Exception {
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("alice", "alice123"));
		UserFavorites.favorite(2, "202");
		UserFavorites.favorite(7, "1002");
		// The favourites live on the server, so after the restart they must come back from the
		// server for the still-logged-in user.
		Host.newProcess(); // the app restarts with alice still logged in
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// favMenuItem is passed to onOptionsItemSelected, so the test waits until it has been set.
		Host.until(() -> main.favMenuItem != null);
		main.onOptionsItemSelected(main.favMenuItem);
		FavActivity a = openLoaded(shadowOf(main).getNextStartedActivity());
		// Keys join type and id with a backtick, so favorite(7, "1002") appears as "7`1002".
		assertEquals("7`1002", ((ListItemView) a.userContainer.getChildAt(0)).getData().getKey()); // newest first
		ListItemView blog = (ListItemView) a.blogContainer.getChildAt(0);
		assertEquals("一天八个番茄", blog.getData().title);
		a.blogTabButton.performClick();
		assertEquals(1, a.pager.getCurrentItem()); // the blogs tab is page 1

		a.userContainer.getChildAt(0).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserMainpageActivity.class.getName(), next.intent.getComponent().getClassName());
		// Stands in for the profile screen's result: READEDED_KEY names the row and readed carries
		// a time, with result code 1. The matching row's title must then turn gray.
		shadowOf(a).receiveResult(next.intent, 1, new Intent().putExtra("READEDED_KEY", "7`1002").putExtra("readed", 1L));
		assertEquals(Color.GRAY, title(a.userContainer, 0));

		// A long press asks for confirmation, and the positive button unfavourites. The view must
		// then leave the container and refid 202 must be gone from user 1001's server list.
		blog.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> "收藏已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(-1, a.blogContainer.indexOfChild(blog));
		assertFalse(StubServer.data().getJSONObject("favs").get("1001").toString().contains("\"refid\":\"202\""));
		// Removes the other favourite added above, so user 1001's server list is back to the
		// fixture for later tests.
		UserFavorites.unfavorite(7, "1002");
	}

	@Test
	public void loggedOutPromptLogsInThenLoads() throws Exception {
		FavActivity a = Robolectric.buildActivity(FavActivity.class).setup().get();
		assertEquals(2, Collections.frequency(Host.texts(a), PROMPT));
		assertEquals(a.getResources().getColor(R.color.text_blue), a.blogEmptyView.getCurrentTextColor());
		// A tap on the empty blog container starts login for a result with request code 2.
		a.blogContainer.performClick();
		IntentForResult forLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(2, forLogin.requestCode);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.log_uesr)).setText("alice");
		((EditText) login.findViewById(R.id.log_pass)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		Host.until(login::isFinishing);
		// Passing the login screen's result code back makes FavActivity start its load
		// immediately, which is why loadTask is non-null right after.
		shadowOf(a).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);
		assertNotNull(a.loadTask);
		Host.until(() -> a.loadTask == null);
		assertFalse(Host.texts(a).contains(PROMPT));
	}

	@Test
	public void userTitleRedOnlyWhenUpdatedAfterReadDatelineAndLastview() throws Exception {
		JSONObject favs = StubServer.data().getJSONObject("favs"), views = StubServer.data().getJSONObject("views");
		Object savedFavs = favs.opt("1001"), savedViews = views.opt("1001");
		// Traced against the last updates: 1002 changed at 1403679600, after its dateline
		// 1403000000, with no view, so it alone should be red. 1003 changed before its dateline
		// 1403700000. 1001 changed after its dateline but before the lastview 1403700000 set
		// below.
		synchronized (StubServer.data()) { // last updates: 1002 1403679600, 1003 1403575200, 1001 1403658000
			favs.put("1001", new JSONArray("[{type:7,refid:'1002',dateline:1403000000},"
					+ "{type:7,refid:'1003',dateline:1403700000},{type:7,refid:'1001',dateline:1403000000}]"));
			views.put("1001", new JSONObject("{'1001':1403700000}"));
		}
		try {
			UserAccount.setCurrentUser(UserAccount.loginWithPassword("alice", "alice123"));
			FavActivity a = openLoaded(null);
			assertEquals("7`1001", ((ListItemView) a.userContainer.getChildAt(2)).getData().getKey());
			assertEquals(Color.RED, title(a.userContainer, 0));
			assertNotEquals(Color.RED, title(a.userContainer, 1));
			assertNotEquals(Color.RED, title(a.userContainer, 2));
			assertEquals("你还没有收藏日志", ((TextView) a.blogContainer.getChildAt(0)).getText().toString());
			// Marking 1002 read at 1403700000, later than its update at 1403679600, must clear the
			// red on a fresh load; row 0 is therefore 1002's.
			DailyRepository.markReaded("7`1002", 1403700000);
			assertNotEquals(Color.RED, title(openLoaded(null).userContainer, 0));
		} finally {
			synchronized (StubServer.data()) {
				// An entry that was absent before is restored as an empty array or object.
				favs.put("1001", savedFavs == null ? new JSONArray() : savedFavs);
				views.put("1001", savedViews == null ? new JSONObject() : savedViews);
			}
		}
	}
}
