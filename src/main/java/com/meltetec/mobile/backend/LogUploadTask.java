/*
 * Uploads the saved crash report: it reads the file at CrashHandler.getReportPath() and, if that
 * text is not empty, posts it as the data field to the log endpoint with type=1.
 */
package com.meltetec.mobile.backend;

import android.util.Log;

import com.meltetec.mobile.app.CrashHandler;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.FileUtils;
import com.meltetec.mobile.model.UserAccount;

import java.util.HashMap;

final class LogUploadTask implements Runnable {
	public final void run() {
		try {
		
			HashMap<String, String> ps = new HashMap<String, String>();
			
			String stacktrace = FileUtils.readText(CrashHandler.getReportPath());
			
			if(!CommonUtils.isEmpty(stacktrace)) {
			
				// Re-reads the stored user into UserAccount's static cache before the request is
				// sent.
				UserAccount.getCurrentUser(false);
				
				ps.put("data", stacktrace);
				
				HashMap<String, String> queryParams = new HashMap<String, String>();
				queryParams.put("type", "1");
				
				String urlPath = HttpClient.appendParams("https://m.service.example/api.php?m=mapi&c=sys&a=log" , queryParams);
				
				HttpClient.postJson(urlPath, ps);
				
				Log.v("putlog", "ok");
				System.gc();
			}
	
		} catch(Exception ex) {
			// A read or network failure is only printed; the thread then ends with no retry.
			ex.printStackTrace();
		}
	}
}
