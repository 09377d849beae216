/*
 * Runs each ad click report on its own new thread, so trackAdClick returns at once.
 */
package com.meltetec.mobile.model.ad;

public final class AdTracker {
    public final void trackAdClick(String adId) {
        try {
            new Thread(new AdClickTask(this, adId)).start();
        } catch (Exception e) {
        }
    }
}
