package com.meltetec.mobile.model.ad;

import com.meltetec.mobile.http.ResultChecker;

public final class AdTracker {
    public static ResultChecker responseChecker = new ResultChecker();

    public final void trackAdClick(String adId) {
        try {
            new Thread(new AdClickTask(this, adId)).start();
        } catch (Exception e) {
        }
    }
}
