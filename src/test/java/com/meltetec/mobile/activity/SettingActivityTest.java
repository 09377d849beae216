/*
 * Robolectric tests drive the settings screen's account, update-check, cache-clearing and reminder
 * rows against the stub server. Each test first seeds state through the app's own static stores
 * (UserAccount, FileCache, CacheDatabase, DailyRepository, AlarmPrefs) and only then builds the
 * activity, so creation reads that state. Dialog answers go through press, which clicks a button
 * on the latest AlertDialog and drains the main looper so its handler has run before the next
 * assertion. The logout in tearDown keeps a logged-in user from reaching later tests.
 */
package com.meltetec.mobile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.storage.FileCache;
import com.meltetec.mobile.storage2.CacheDatabase;
import com.meltetec.mobile.util.AlarmPrefs;

import host.Host;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the state Host.newProcess sets up
		// rather than from what an earlier test left behind.
		Host.newProcess();
	}

	@After
	public void tearDown() {
		UserAccount.logout();
	}

	/**
	 * Only the most recent AlertDialog is reachable this way, so call this while the dialog for
	 * the current step is the latest one shown.
	 */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Button handlers may post work to the main thread; idling runs that work, so the
		// assertions after press see its effects.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loggedInUserLogsOutAndChecksForUpdates() throws Exception {
		// The user is logged in before the activity is built, so creation renders the logged-in
		// header with name, student number and the logout button.
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("alice", "alice123"));
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		List<String> texts = Host.texts(activity);
		assertTrue(texts.toString(), texts.containsAll(List.of("小艾", "学号：S2014001", "退出登录", "当前版本： V2.0.1")));
		ImageView avatar = (ImageView) activity.findViewById(R.id.avatar);
		// The avatar arrives asynchronously; the wait ends only once the view holds a bitmap
		// exactly 48 pixels wide.
		Host.until(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);

		activity.findViewById(R.id.btnLogout).performClick();
		press(DialogInterface.BUTTON_NEGATIVE); // 确定
		// The assertion runs right after press returns, so the logout has to complete within the
		// dialog click and the looper idle.
		assertNull(UserAccount.getCurrentUser(false));
		texts = Host.texts(activity);
		assertTrue(texts.toString(), texts.containsAll(List.of("个人账户", "未登录", "登录")));
		// After logout the same button reads 登录 and starts LoginActivity instead of showing the
		// confirm dialog.
		activity.findViewById(R.id.btnLogout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The stub's unchanged version data means no newer release. The toast may only appear
		// after a server round trip, hence the wait.
		activity.findViewById(R.id.update).performClick();
		Host.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The stub's version object is edited in place, so the update check sees a higher version;
		// the old value is kept so it can be put back.
		JSONObject version = StubServer.data().getJSONObject("version");
		String was = version.getString("version");
		// The stub answers under this same monitor (other tests hold it to delay answers), so the
		// edit cannot race a request that is being served.
		synchronized (StubServer.data()) { version.put("version", "9.0"); }
		try {
			activity.findViewById(R.id.update).performClick();
			Host.until(() -> "发现新版本 V9.0".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		} finally {
			// Restored in finally, so 9.0 cannot leak into later tests even if the dialog never
			// appears. Only the title check needs the higher version.
			synchronized (StubServer.data()) { version.put("version", was); }
		}
		press(DialogInterface.BUTTON_POSITIVE); // 下载
		// The download is an ACTION_VIEW intent whose data is the stub's url field, so another app
		// is left to open the link.
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(version.getString("url"), download.getDataString());
	}

	@Test
	public void clearingCacheKeepsThirtyNewestPagesAndReminderLineFollowsPrefs() throws Exception {
		// 3 × 512 × 1024 = 1,572,864 bytes, which the screen shows as 1.5M.
		FileCache.saveBytes("setting-test", new byte[3 * 512 * 1024]);
		CacheDatabase cache = CacheDatabase.getInstance(HrApp.getAppContext());
		// Rows go straight into the cache's daily table through its SQLite helper, bypassing the
		// repository.
		SQLiteDatabase db = cache.helper.getWritableDatabase();
		// The dates run 1 to 32, two more than the 30 the clear keeps, so only dates 1 and 2
		// should be deleted.
		for (int date = 1; date <= 32; date++) {
			ContentValues row = new ContentValues();
			row.put("date", date);
			row.put("json", "{\"date\":" + date + ",\"list\":[]}");
			db.replace("daily", null, row);
		}
		// A read mark is stored so the test can check that clearing the cache also clears read
		// marks.
		DailyRepository.markReaded("2`201", 1000L);
		AlarmPrefs.setChecked(true);
		AlarmPrefs.setTime("07:30");

		// The controller is kept so the activity can be paused and resumed later in the test.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity activity = controller.get();
		List<String> texts = Host.texts(activity);
		assertTrue(texts.toString(), texts.containsAll(List.of("当前缓存大小：1.5M", "当前设置：每天07:30提醒")));

		activity.findViewById(R.id.clearcache).performClick();
		press(DialogInterface.BUTTON_NEGATIVE); // 确定
		// The size line changes only once the clear has finished, so the test waits for 0.0M
		// instead of asserting at once.
		Host.until(() -> Host.texts(activity).contains("当前缓存大小：0.0M"));
		assertNull(FileCache.loadBytes("setting-test"));
		assertEquals(30, DatabaseUtils.queryNumEntries(db, "daily"));
		// A Long.MAX_VALUE bound returns the newest page, 32. A bound of 3 finds nothing, because
		// dates 1 and 2 are gone.
		assertEquals(32, cache.getDailyPage(Long.MAX_VALUE).getLong("date"));
		assertNull(cache.getDailyPage(3));
		assertFalse(DailyRepository.isReaded("2`201"));

		// The preference changes behind the screen's back, and pause then resume shows the
		// reminder line is read again on resume, not only at creation.
		AlarmPrefs.setChecked(false);
		controller.pause().resume();
		assertTrue(Host.texts(activity).contains("未开启"));
		activity.findViewById(R.id.alarm).performClick();
		assertEquals(AlarmSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
