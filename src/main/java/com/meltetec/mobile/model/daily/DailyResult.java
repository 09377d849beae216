/*
 * Bundles fetchDaily's parsed pages with update information, which stays null when the server sent
 * none.
 */
package com.meltetec.mobile.model.daily;

import com.meltetec.mobile.model.sys.UpdateInfo;

public final class DailyResult {
	public DailyPage[] pages;
	public UpdateInfo version;
}
