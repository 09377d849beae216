/*
 * Host glue, not app code: Robolectric stands in for the phone here. This class lets the app's
 * background threads and main looper run as they would on a device, and gives each run a fresh
 * process: the app keeps its context, user and database in static fields, which a real process
 * starts without.
 */
package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

public final class Host {
	private Host() {
	}

	/** Starts the server replacement and clears what a new process would not have. */
	public static void newProcess() throws Exception {
		StubServer.ensureStarted();
		CommonUtils.context = HrApp.getInstance();
		PreferenceUtils.context = HrApp.getInstance();
		setStatic("com.meltetec.mobile.model.UserAccount", "current", null);
		setStatic("com.meltetec.mobile.storage2.CacheDatabase", "instance", null);
		setStatic("com.meltetec.mobile.model.daily.DailyRepository", "readedFlags", null);
		setStatic("com.meltetec.mobile.util.AlarmPrefs", "initialized", false);
		setStatic("com.meltetec.mobile.util.AlarmPrefs", "editor", null);
		((java.util.Map) getStatic("com.meltetec.mobile.model.user.UserFavorites", "favoriteCache")).clear();
	}

	/** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Lets background work that is already queued finish, then runs the main looper. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The texts a person sees on the activity's screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	public static Object getStatic(String className, String name) throws Exception {
		Field f = Class.forName(className).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	public static void setStatic(String className, String name, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

}
