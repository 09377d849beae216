/*
 * Sends one ad-click report for adId to the daily adclick endpoint on whatever thread runs it, and
 * hands nothing back: a non-success response is only logged with the server message, and any
 * exception is printed, so no failure reaches the caller.
 */
package com.meltetec.mobile.model.ad;

import android.util.Log;

import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;

import java.util.HashMap;

import org.json.JSONObject;

//广告点击行为  无论失败还是成功都不管
final class AdClickTask implements Runnable {
    final AdTracker tracker;
    private final String adId;

    AdClickTask(AdTracker adTracker, String adId) {
        this.tracker = adTracker;
        this.adId = adId;
    }

    @Override
    public final void run() {
        try {
            final HashMap<String, String> httpParams = new HashMap<>();
            httpParams.put("adid", this.adId);
            final String url = "http://m.app.example/api.php?m=mapi&c=daily&a=adclick";
            final JSONObject json = HttpClient.getJson(url, httpParams, false);
            final ApiResponse resp = new ApiResponse(json);
            // Integer division makes only result codes 100 through 199 count as success; for
            // example 150/100 is 1, while 200/100 is 2 and is logged as a failure.
            boolean isSucc = resp.result / 100 == 1;
            if (!isSucc) {
                Log.v("AdModel", "failed:" + resp.msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
