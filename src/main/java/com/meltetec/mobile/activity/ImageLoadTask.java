/*
 * Loads one image through the cache task and reports the outcome, with the image's position, to
 * the page's imgLoaded JavaScript function.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.task.CacheLoadTask;

final class ImageLoadTask extends CacheLoadTask {
	final BlogDetailActivity activity;
	private final int position;

	ImageLoadTask(BlogDetailActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}

	@Override
	protected void onPostExecute(Object obj) {
		String result = (String)obj;

		try {
			super.onPostExecute(result);
			Throwable t = getException();

			if (t != null) {
				throw t;
			}
			activity.callJsFunction("imgLoaded", new Object[] { position, result });

		} catch (Throwable e) {
			// Any failure still calls imgLoaded with an empty string, so the page hears back for
			// that position.
			activity.callJsFunction("imgLoaded", new Object[] { position, "" });
		}
	}
}
