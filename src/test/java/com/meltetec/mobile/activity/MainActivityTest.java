/*
 * Robolectric tests of MainActivity's feed: the card, ads and dated rows, paging to older days,
 * pull to refresh, the offline cache, read marks and the update prompt. open builds the activity
 * and waits for the first load to finish with rows shown. scrollToEnd scrolls far past the
 * content, runs the main looper 300 ms so the scroll handling fires, then waits for the load it
 * starts. The static field connected carries the active network between network(false) and
 * network(true), so those calls must come in that order.
 */
package com.meltetec.mobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.util.PreferenceUtils;
import com.meltetec.mobile.view.ListItemView;
import com.meltetec.mobile.view.ListLoadMore;

import host.Host;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	private static MainActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for rows as well as loadTask means assertions never run against an empty list
		// after a finished but unbound load.
		Host.until(() -> main.loadTask == null && main.listContainer.getChildCount() > 0);
		return main;
	}

	/** Scrolls to the end as a user would and waits for the load-more that follows. */
	private static void scrollToEnd(MainActivity main) throws Exception {
		// A y far beyond any content height, to reach the end as a fling would.
		main.findViewById(R.id.lazyscrollview).scrollTo(0, 100000);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Host.until(() -> main.loadTask == null);
	}

	private static String footer(MainActivity main) {
		return ((TextView) main.findViewById(R.id.loadmore_text)).getText().toString();
	}

	/**
	 * Returns the first row whose data title matches and fails the test, naming the title, when
	 * none does. Every child is cast, so the container must hold only ListItemView rows.
	 */
	private static ListItemView row(MainActivity main, String title) {
		for (int i = 0; i < main.listContainer.getChildCount(); i++) {
			ListItemView row = (ListItemView) main.listContainer.getChildAt(i);
			if (title.equals(row.getData().title)) return row;
		}
		throw new AssertionError("no row " + title);
	}

	private static int titleColor(ListItemView row) {
		return ((TextView) row.findViewById(R.id.title)).getCurrentTextColor();
	}

	private static NetworkInfo connected;

	private static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the down call saves the current network. Calling network(true) first would restore
		// null, leaving the device offline.
		if (!up) connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(up ? connected : null);
	}

	@Test
	public void feedShowsCardAdsAndRowsAndLoadsOlderPages() throws Exception {
		MainActivity main = open();
		List<String> texts = Host.texts(main);
		// the card (first type-1 item), the ads, the rows; the second day's type-1 item is a dated row
		for (String t : new String[] {"6月25日", "番茄工作法", "打卡", "暑期课程报名开始", "学习小组招募", "一天八个番茄",
				"专题", "时间管理专题", "[6月24日]四象限法则", "先做重要而紧急的事。", "案例：项目延期之后", "上拉加载更多"})
			assertTrue(t + " in " + texts, texts.contains(t));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ad_container).getVisibility());
		// Three views in main.adapter; the card is its view 0, as CheckInTest reads it.
		assertEquals(3, main.adapter.getCount());
		assertEquals(Color.RED, ((TextView) row(main, "时间管理专题").findViewById(R.id.mark)).getCurrentTextColor());

		scrollToEnd(main);
		texts = Host.texts(main);
		for (String t : new String[] {"[6月23日]晨间日记", "我的晨间日记", "如何读一本书", "[6月22日]二八定律", "找到关键的两成"})
			assertTrue(t + " in " + texts, texts.contains(t));
		assertEquals(1403366400L, main.currentDayId);
	}

	private static void touch(MainActivity main, int action, int y) {
		// Each step is a separate event at x 0 and the given y, with zero down and event times and
		// no meta state.
		main.refreshView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
	}

	/** A short pull keeps the arrow still and the last update current; past the release point and back, the arrow turns back. */
	@Test
	public void pullingBackFromTheReleasePoint() throws Exception {
		MainActivity main = open();
		View arrow = main.findViewById(R.id.pull_to_refresh_image);
		touch(main, MotionEvent.ACTION_DOWN, 0);
		// Moves up to 60 stay short of the release point: the arrow has no animation and the
		// header still shows the last-update line.
		for (int y = 20; y <= 60; y += 20) touch(main, MotionEvent.ACTION_MOVE, y);
		assertNull(arrow.getAnimation());
		assertTrue(((TextView) main.findViewById(R.id.pull_to_refresh_updated_at)).getText().toString().startsWith("上次更新："));
		// Moving on to 240 passes the release point, so the text changes and the arrow gets a flip
		// animation.
		for (int y = 80; y <= 240; y += 20) touch(main, MotionEvent.ACTION_MOVE, y);
		assertEquals("松开刷新", ((TextView) main.findViewById(R.id.pull_to_refresh_text)).getText().toString());
		Animation flip = arrow.getAnimation();
		// Pulling back to 140 replaces that animation with a new one, the arrow turning back,
		// which assertNotSame detects.
		for (int y = 220; y >= 140; y -= 20) touch(main, MotionEvent.ACTION_MOVE, y);
		assertNotSame(flip, arrow.getAnimation());
		touch(main, MotionEvent.ACTION_UP, 140);
	}

	@Test
	public void loadMoreStopsAtTheCutoff() throws Exception {
		MainActivity main = open();
		scrollToEnd(main);
		// Two load-mores reach the fixture's last day; a third scroll must start no load and add
		// no rows.
		scrollToEnd(main);
		assertTrue(Host.texts(main).contains("[6月21日]设定目标"));
		assertEquals("没有更多了", footer(main));
		int rows = main.listContainer.getChildCount();
		scrollToEnd(main);
		assertNull(main.loadTask);
		assertEquals(rows, main.listContainer.getChildCount());
		assertEquals("没有更多了", footer(main));
	}

	@Test
	public void offlineShowsCachedPagesAndRetriesLoadMore() throws Exception {
		// The first run fills the cache. After the restart with the network down, the cached rows
		// show, no load starts, and the no-network toast appears.
		open(); // caches the two newest pages
		Host.newProcess();
		network(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<String> texts = Host.texts(main);
		assertTrue(texts.contains("番茄工作法") && texts.contains("案例：项目延期之后"));
		assertNull(main.loadTask);
		assertEquals("无法连接到网络,请检查网络设置", ShadowToast.getTextOfLatestToast());

		// Clearing toasts before each step ensures every check sees only the toast from that step.
		ShadowToast.reset();
		scrollToEnd(main);
		assertEquals("无法连接到网络,请检查网络设置", ShadowToast.getTextOfLatestToast());
		ListLoadMore footer = (ListLoadMore) main.findViewById(R.id.list_item_loadmore);
		// Offline, the footer switches to tap-to-load. Each tap only toasts until network(true),
		// after which the tap loads the older page.
		assertEquals("点击加载更多", footer(main));
		ShadowToast.reset();
		footer.performClick();
		assertEquals("无法连接到网络,请检查网络设置", ShadowToast.getTextOfLatestToast());

		network(true);
		footer.performClick();
		Host.until(() -> main.loadTask == null);
		assertTrue(Host.texts(main).contains("[6月23日]晨间日记"));
	}

	@Test
	public void returningFromAnItemMarksItsRowRead() throws Exception {
		MainActivity main = open();
		ListItemView blog = row(main, "番茄钟第一周");
		int unread = titleColor(blog);
		blog.performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BlogDetailActivity.class.getName(), started.getComponent().getClassName());

		// Built without setup: loadListItem then markReadAndReturn set the result passed back to
		// main. Only the clicked row may turn gray.
		DetailViewActivity detail = Robolectric.buildActivity(DetailViewActivity.class, started).get();
		detail.loadListItem();
		detail.markReadAndReturn();
		shadowOf(main).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(Color.GRAY, titleColor(row(main, "番茄钟第一周")));
		assertEquals(unread, titleColor(row(main, "一天八个番茄")));

		// the read mark stays for the next start
		Host.newProcess();
		main = open();
		assertEquals(Color.GRAY, titleColor(row(main, "番茄钟第一周")));
		assertEquals(unread, titleColor(row(main, "一天八个番茄")));
	}

	@Test
	public void updateIsOfferedAtMostOnceADay() throws Exception {
		JSONObject version = StubServer.data().getJSONObject("version");
		String was = version.getString("version");
		try {
			synchronized (StubServer.data()) {
				// With the server's version set to 9.0, opening shows a dialog with the server's
				// desc. Its positive button starts an activity whose data is the server's url.
				version.put("version", "9.0");
			}
			MainActivity main = open();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(dialog);
			assertTrue(shadowOf(dialog).getMessage().toString().contains(version.getString("desc")));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs pending main-thread work before the started activity is read.
			ShadowLooper.idleMainLooper();
			assertEquals(version.getString("url"), shadowOf(main).getNextStartedActivity().getDataString());

			ShadowAlertDialog.reset();
			// A refresh right after the prompt must not show it again, though the refresh itself
			// completes and shows the last-update line.
			main.refreshView.setHeaderRefresh();
			Host.until(() -> main.loadTask == null);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(Host.texts(main).stream().anyMatch(t -> t.startsWith("上次更新：")));

			// Moving update_alert_time back one full day (86400000 ms) makes the next refresh
			// offer the update again.
			PreferenceUtils.putLong("update_alert_time", System.currentTimeMillis() - 86400000L);
			main.refreshView.setHeaderRefresh();
			Host.until(() -> main.loadTask == null);
			assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			synchronized (StubServer.data()) {
				version.put("version", was);
			}
		}
	}
}
