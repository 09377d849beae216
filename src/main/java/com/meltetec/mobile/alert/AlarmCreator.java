/*
 * Parcelable creator for Alarm: rebuilds one through Alarm's parcel constructor and makes typed
 * Alarm arrays.
 */
package com.meltetec.mobile.alert;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new Alarm(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Alarm[size];
	}
}
