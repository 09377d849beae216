/*
 * Drives the start-up flow under Robolectric. After its delay, the splash launches either the
 * guide or the main screen. The test follows each started Intent by building the next activity
 * from it. The second splash in the same test is built without another Host.newProcess call, so it
 * relies on the first run's record being kept.
 */
package com.meltetec.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.meltetec.mobile.R;
import com.meltetec.mobile.activity.GuideActivity;
import com.meltetec.mobile.activity.MainActivity;
import com.meltetec.mobile.activity.SplashActivity;

import host.Host;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	/** Splash waits 3 s, then the first run of a version shows the guide, later runs the main screen. */
	@Test
	public void firstRunGuideThenMainScreen() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(Host.texts(splash).contains("云雀"));
		// 2900 ms is just short of the 3 s delay, so nothing may have been started yet. The next
		// 100 ms reaches exactly 3000 ms and must trigger the launch.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(nextStarted());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent toGuide = nextStarted();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Five pages, so index 4 below is the last one.
		assertEquals(5, pager.getAdapter().getCount());
		// Only the last page takes a tap.
		assertTrue(pager.getChildCount() > 0);
		// Clicking every attached child while the first page is current must start nothing.
		for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
		assertNull(nextStarted());
		// Jump to the last page without animation, then idle the main looper so the pager settles
		// on it before the clicks are repeated.
		pager.setCurrentItem(4, false);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
		Intent toMain = nextStarted();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		ViewGroup list = (ViewGroup) main.findViewById(R.id.list_container);
		// The list fills in later, so wait until it has children before reading its texts.
		Host.until(() -> list.getChildCount() > 0);
		assertTrue(Host.texts(main).contains("番茄工作法"));

		// The next start of the same version goes straight to the main screen.
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idles the whole 3 s delay at once. Because this version has already been run, the main
		// screen is expected and the guide is not.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call gives the
	 * next launch, or null when none is left.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
