/*
 * Robolectric tests cover an author's page, opened with a listitem extra whose refid is the author
 * id. They check the profile rows, the read mark taken from the server, the favourite menu toggle
 * (also after a new process), and the error paths. open builds the activity under the
 * StubServer.data() monitor, so the server answers only after setup, then waits for loadTask to
 * clear. aliceFavours inspects the stub's favs data directly instead of asking the app. toggle
 * invokes the favourite item as a tap would and checks both the toast and the icon resource it
 * switches to.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.user.UserFavorites;
import com.meltetec.mobile.view.ListItemView;

import host.Host;
import stubserver.StubServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMainpageTest {
	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	static Intent intentFor(String item) throws Exception {
		return new Intent(RuntimeEnvironment.getApplication(), UserMainpageActivity.class)
				.putExtra("listitem", DailyListItem.fromJson(new JSONObject(item)));
	}

	/** Loads the page as the author tap opens it; the server answers once the screen is up. */
	static UserMainpageActivity open(String uid) throws Exception {
		UserMainpageActivity a;
		synchronized (StubServer.data()) {
			a = Robolectric.buildActivity(UserMainpageActivity.class, intentFor("{type:7,refid:'" + uid + "'}")).setup().get();
		}
		// A second local is needed because a is assigned inside the synchronized block and so is
		// not effectively final, which the lambda requires.
		UserMainpageActivity shown = a;
		Host.until(() -> shown.loadTask == null);
		return a;
	}

	static boolean aliceFavours(String uid) throws Exception {
		// This reads the stub's favs entry under key 1001 as text and looks for the uid as a
		// quoted refid. A missing key gives null from opt, String.valueOf turns it into the text
		// null, and the check is then false.
		return String.valueOf(StubServer.data().getJSONObject("favs").opt("1001")).contains("\"refid\":\"" + uid + "\"");
	}

	static void toggle(UserMainpageActivity a, String toast, int icon) throws Exception {
		// The favMenu item is passed straight to onOptionsItemSelected, so no menu inflation or
		// action bar is needed.
		a.onOptionsItemSelected(a.favMenu.getItem());
		Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// getCreatedFromResId tells which drawable resource the icon was made from, so pressed and
		// normal can be told apart.
		assertEquals(icon, shadowOf(a.favMenu.getItem().getIcon()).getCreatedFromResId());
	}

	@Test
	public void profileRowsAndFavouriteToggleAcrossRestart() throws Exception {
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("alice", "alice123"));
		// Any existing favourite for this author is cleared first, so the first toggle adds one
		// and shows 收藏成功.
		UserFavorites.unfavorite(7, "1002");
		UserMainpageActivity a = open("1002");
		assertTrue(Host.texts(a).containsAll(Arrays.asList("老包", "上海", "做事先做计划", "展示最新2篇文章")));
		assertEquals("老包的作品", a.getSupportActionBar().getTitle());
		ListItemView row = (ListItemView) ((LinearLayout) a.findViewById(R.id.list_container)).getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.thumb).getVisibility());
		// the read mark is the server's lastview
		long lastview = StubServer.data().getJSONObject("views").getJSONObject("1001").getLong("1002");
		// The same time goes back to the caller in the result intent and is stored in
		// DailyRepository under key 7`1002.
		assertEquals(lastview, shadowOf(a).getResultIntent().getLongExtra("readed", 0));
		assertEquals(lastview, DailyRepository.getReadTime("7`1002"));

		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BlogDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen gets the author id as fromuid along with the row's item.
		assertEquals("1002", next.getStringExtra("fromuid"));

		toggle(a, "收藏成功", R.drawable.fav_pressed);
		assertTrue(aliceFavours("1002"));
		Host.newProcess(); // after a restart the page still knows the favourite, so 收藏 cancels it
		toggle(open("1002"), "收藏已取消", R.drawable.fav_normal);
		assertFalse(aliceFavours("1002"));
	}

	@Test
	public void errorPaths() throws Exception {
		UserMainpageActivity a = open("1003");
		a.onOptionsItemSelected(a.favMenu.getItem()); // logged out: asks for a login
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您尚未登录,请登录", ShadowToast.getTextOfLatestToast());

		// 1999 is an id the stub has no page for, so the load ends with the 内容不存在 toast and the
		// retry button showing.
		UserMainpageActivity missing = open("1999");
		assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
		View retry = missing.findViewById(R.id.reload_button);
		retry.performClick();
		// Status 1 straight after the click shows the retry started a load. It fails the same way,
		// so the retry button returns.
		assertEquals(1, missing.loadingView.getStatus());
		Host.until(() -> missing.loadTask == null);
		assertEquals(View.VISIBLE, retry.getVisibility());

		// With no refid the activity finishes during create, before any load is started.
		assertTrue(Robolectric.buildActivity(UserMainpageActivity.class, intentFor("{type:7}")).create().get().isFinishing());
	}
}
