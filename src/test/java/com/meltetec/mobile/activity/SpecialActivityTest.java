/*
 * Robolectric tests open the list screen with a DailyListItem in the listitem extra. They check
 * what it renders from the stub server: header texts, a count line with a coloured number, rows
 * with or without thumbnails, read marks, and a cached copy shown before the refresh arrives. The
 * server cannot answer until setup has returned, and tests wait for loadTask to become null as the
 * sign that a load has ended. row and opened reach into the list container, and opened also
 * requires that a row click starts BlogDetailActivity. fling sends raw touch events to check that
 * a rightward swipe closes the screen.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyRepository;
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
public class SpecialActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	/** The server answers only once the screen is up, as over a network. */
	static SpecialActivity open(String item) throws Exception {
		// org.json accepts the unquoted keys and single quotes in the literals passed here, and
		// the parsed item is parcelled into the intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class)
				.putExtra("listitem", DailyListItem.fromJson(new JSONObject(item)));
		// The return statement leaves the block only after create, start and resume have all run,
		// and the monitor is released at that point.
		synchronized (StubServer.data()) {
			return Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
		}
	}

	static ListItemView row(SpecialActivity a, int i) {
		// Rows are children of list_container in display order, so index i is the i-th row. A cast
		// failure means that child is not a ListItemView.
		return (ListItemView) ((LinearLayout) a.findViewById(R.id.list_container)).getChildAt(i);
	}

	static Intent opened(SpecialActivity a, int i) {
		row(a, i).performClick();
		// getNextStartedActivity removes the intent it returns, so each click's intent can be read
		// only once.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BlogDetailActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void specialShowsItsArticlesAndOpensThem() throws Exception {
		SpecialActivity a = open("{type:3,refid:'301'}");
		Host.until(() -> a.loadTask == null);
		assertTrue(Host.texts(a).containsAll(Arrays.asList("时间管理专题", "从番茄钟到四象限，三篇文章带你管好时间。", "共3篇文章", "番茄钟第一周")));
		Spanned count = (Spanned) ((TextView) a.findViewById(R.id.list_count)).getText();
		// In 共3篇文章 the digit sits at index 1. The span search over 0 to 9 covers the whole short
		// line and expects the first coloured span to start there.
		assertEquals(1, count.getSpanStart(count.getSpans(0, 9, ForegroundColorSpan.class)[0])); // the 3 in red
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.thumb).getVisibility());
		// Opening the item marks its own key read; the key is type and refid joined by a
		// backquote.
		assertTrue(DailyRepository.isReaded("3`301"));

		Intent next = opened(a, 1);
		assertEquals("2`203", ((DailyListItem) next.getParcelableExtra("listitem")).getKey());
		// This plays back the detail screen finishing with result code 1, a read key and a read
		// time; the matching row then greys its title.
		shadowOf(a).receiveResult(next, 1, new Intent().putExtra("READEDED_KEY", "2`203").putExtra("readed", 1L));
		assertEquals(Color.GRAY, ((TextView) row(a, 1).findViewById(R.id.title)).getCurrentTextColor());

		// A swipe from x 300 to 50 leaves the screen open, and one from 50 to 300 finishes it.
		fling(a, 300, 50);
		assertFalse(a.isFinishing());
		fling(a, 50, 300);
		assertTrue(a.isFinishing());
	}

	/**
	 * Down, one move at the midpoint and up, 20 ms apart at y 100. For 300 to 50, the move is at x
	 * 175.
	 */
	static void fling(SpecialActivity a, float fromX, float toX) {
		View scroll = a.findViewById(R.id.lazyscrollview);
		long t = android.os.SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void dayListShowsCachedCopyFirst() throws Exception {
		String day = "{id:'d20140625',type:1,publishtime:1403625600}";
		// The first open loads from the server and so fills the cache for this day.
		SpecialActivity first = open(day);
		Host.until(() -> first.loadTask == null);
		assertTrue(Host.texts(first).containsAll(Arrays.asList("6月25日打卡学习", "番茄工作法", "共2篇牛人分享")));
		// While the monitor is held the server cannot answer the second open, so any rows it shows
		// must come from the cache.
		synchronized (StubServer.data()) {
			SpecialActivity again = open(day);
			assertNotNull(again.loadTask); // the refresh still waits for the server
			assertEquals("一天八个番茄", row(again, 0).getData().title);
		}
	}

	@Test
	public void failureOffersRetryThatLoads() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the load fails and shows the offline toast; the previous network
		// info is kept so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		SpecialActivity a = open("{type:3,refid:'302'}");
		Host.until(() -> a.loadTask == null);
		assertEquals("无法连接到网络，请检查网络设置", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(online);
		a.findViewById(R.id.reload_button).performClick();
		Host.until(() -> a.loadTask == null);
		// Status 0 follows a successful reload. The author-page test reads 1 while a retry is
		// still loading.
		assertEquals(0, a.loadingView.getStatus());
		// is_showthumb 0 hides thumbs; an untyped row opens as a blog
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.thumb).getVisibility());
		assertEquals("2`204", ((DailyListItem) opened(a, 0).getParcelableExtra("listitem")).getKey());
	}
}
