/*
 * The app's start here: Robolectric is its host, in place of a phone. This starts the launcher
 * activity as the phone would, against the server replacement, and prints what each screen shows
 * as it goes: splash, the guide on a first run, the main screen. Not a test: the README's start
 * command runs it alone.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.meltetec.mobile.R;
import com.meltetec.mobile.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.newProcess();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Activity guide = next();
		show(guide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		System.out.println("  guide pages: " + pager.getAdapter().getCount() + "; tapping the last one");
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.hasOnClickListeners()) page.performClick();
		}
		Activity main = next();
		Host.settle();
		Host.until(() -> ((ViewGroup) main.findViewById(R.id.list_container)).getChildCount() > 0);
		show(main);
	}

	private static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		for (String text : Host.texts(activity))
			System.out.println("  " + text.replace('\n', ' '));
	}
}
