/*
 * Robolectric tests of the check-in card at the top of MainActivity's feed. They cover a logged-in
 * check-in, a logged-out tap, and a tap made with a token the server rejects. Each test starts a
 * fresh Host process, opens the activity through open(), and reads the card's views by id. The
 * stub server's sign list for DAY is copied under a lock on its data, so counts compare what the
 * server actually stored. tearDown logs out, so no current user carries into the next test.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.view.LessonInfoView;

import host.Host;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
	/**
	 * Key of the day's list in the stub server's "signs" object; both the card and the assertions
	 * read this same day.
	 */
	private static final String DAY = "1403625600";

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	@After
	public void tearDown() {
		UserAccount.logout();
	}

	private static MainActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both conditions are awaited, so card() reads adapter view 0 only after the load has
		// ended and dkItem is set.
		Host.until(() -> main.loadTask == null && main.dkItem != null);
		return main;
	}

	private static LessonInfoView card(MainActivity main) {
		return (LessonInfoView) main.adapter.views.get(0);
	}

	private static String text(LessonInfoView card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private static JSONArray signs() throws Exception {
		// Holding the data lock stops the server from writing while the array is copied. A day
		// with no entry yields an empty array, so the count is 0 rather than null.
		synchronized (StubServer.data()) {
			JSONArray a = StubServer.data().getJSONObject("signs").optJSONArray(DAY);
			return new JSONArray(a == null ? "[]" : a.toString());
		}
	}

	@Test
	public void loggedInCheckInSignsAndTheCardShowsIt() throws Exception {
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("carol", "carol789"));
		MainActivity main = open();
		assertEquals("打卡", text(card(main), R.id.sign_button));

		// The tap shows a waiting dialog at once. The test then waits for the button label to
		// change, after which the dialog must be closed and the success toast shown.
		card(main).findViewById(R.id.sign_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.until(() -> "已打卡".equals(text(card(main), R.id.sign_button)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowToast.showedToast("打卡成功"));

		JSONArray signs = signs();
		int position = 0;
		// position is the 1-based index of uid 1003 in the server list, and the last match wins.
		// For example, ["1001","1003"] gives 2, so the card must read "你是第2位打卡者，共2人打卡".
		for (int i = 0; i < signs.length(); i++) if ("1003".equals(signs.getString(i))) position = i + 1;
		assertTrue(position > 0);
		assertEquals("你是第" + position + "位打卡者，共" + signs.length() + "人打卡", text(card(main), R.id.sign_count));
		assertEquals(1, main.adPager.getCurrentItem());

		// signed: a tap opens the day's list
		card(main).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialActivity.class.getName(), next.getComponent().getClassName());
		// Counting the server list again proves that opening the day's list did not add another
		// sign.
		assertEquals(signs.length(), signs().length());
	}

	@Test
	public void notLoggedInOpensLogin() throws Exception {
		// Count taken before any tap; the stale-token attempt below must leave it unchanged.
		int before = signs().length();
		MainActivity main = open();
		card(main).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("您尚未登录,请登录"));

		// a login the server no longer knows: it answers 300, the dialog closes and login opens
		UserAccount stale = new UserAccount();
		stale.uid = "1003";
		stale.token = "expired";
		UserAccount.setCurrentUser(stale);
		card(main).performClick();
		Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// This full-width-comma text is the one ErrorHandler shows for code 300. It differs from
		// the ASCII-comma toast shown for the logged-out tap above.
		assertTrue(ShadowToast.showedToast("您尚未登录，请登录"));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before, signs().length());
	}
}
