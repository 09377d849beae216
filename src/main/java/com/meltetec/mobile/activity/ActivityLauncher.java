/*
 * Maps a DailyListItem to the screen that shows it and starts that screen. buildIntent picks the
 * target activity from the item's numeric type, attaches the item under "listitem" and copies any
 * caller-supplied string extras. start launches the intent as a result request when the context is
 * an Activity, so the caller's onActivityResult with request code 1 can learn what was read.
 */
package com.meltetec.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.blog.BlogDetailProvider;
import com.meltetec.mobile.model.cases.CasesDetailProvider;
import com.meltetec.mobile.model.daily.DailyListItem;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ActivityLauncher {

	public static void start(final Context context, final DailyListItem data, Map<String, String> extras) {
		Intent intent = buildIntent(context, data, extras);
		// Nothing starts when buildIntent returns null, which happens for a null item or an
		// unmapped type.
		if (intent != null) {
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				// Request code 1 is the code SpecialActivity and UserMainpageActivity test in
				// onActivityResult before marking a list row read.
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.none);
			} else {
				context.startActivity(intent);
			}
		}
	}

	public static Intent buildIntent(final Context context, final DailyListItem data, Map<String, String> extras) {
		Intent intent = null;
		if (data != null) {
			// Types 2 and 6 open the same detail screen and differ only in the provider. Types 4
			// and 5 both open the web view with the item's url. Types 1 and 3 open the topic
			// screen, and 7 opens a user's page. Any other type leaves the intent null.
			switch (data.type) {
			case 2:
				intent = new Intent(context, BlogDetailActivity.class);
				intent.putExtra("provider", new BlogDetailProvider(data.refId));
				break;
			case 3:
				intent = new Intent(context, SpecialActivity.class);
				break;
			case 6:
				intent = new Intent(context, BlogDetailActivity.class);
				intent.putExtra("provider", new CasesDetailProvider(data.refId));
				break;
			case 4:
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("gotourl", data.url);
				break;
			case 5:
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("gotourl", data.url);
				Log.v("ad click url", data.url);
				break;
			case 7:
				intent = new Intent(context, UserMainpageActivity.class);
				break;
			case 1:
				intent = new Intent(context, SpecialActivity.class);
				break;
			default:
				break;
			}

		}
		if (intent != null) {
			// Extras are copied after this, so an extras key of "listitem" would replace the item
			// with a string.
			intent.putExtra("listitem", data);

			if (extras != null) {
				Set<Map.Entry<String, String>> entrySet = extras.entrySet();
				for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
					Map.Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					String value = entry.getValue();

					intent.putExtra(key, value);
				}
			}
		}

		return intent;
	}
}
