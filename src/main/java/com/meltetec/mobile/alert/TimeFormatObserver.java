/*
 * Content observer that, on any change notification, calls updateFormat and then updateTime on the
 * clock.
 */
package com.meltetec.mobile.alert;

import android.database.ContentObserver;
import android.os.Handler;

final class TimeFormatObserver extends ContentObserver {
    final DigitalClock clock;

    public TimeFormatObserver(DigitalClock clock) {
        // A Handler made with no arguments uses the constructing thread's looper, so onChange runs
        // on that thread.
        super(new Handler());

        this.clock = clock;
    }

    @Override public final void onChange(boolean selfChange) {
    	clock.updateFormat();
    	clock.updateTime();
    }
}
