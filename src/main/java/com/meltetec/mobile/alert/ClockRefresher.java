/*
 * Runnable that, when run, calls updateTime on the clock held by the given TimeZoneReceiver.
 */
package com.meltetec.mobile.alert;

final class ClockRefresher implements Runnable {
	final TimeZoneReceiver receiver;

	ClockRefresher(TimeZoneReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		receiver.clock.updateTime();
	}
}
