/*
 * Recreates DailyListItem objects from a Parcel and sizes typed arrays for Android, through
 * DailyListItem.CREATOR.
 */
package com.meltetec.mobile.model.daily;

import android.os.Parcel;
import android.os.Parcelable;

final class DailyListItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new DailyListItem(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new DailyListItem[size];
	}
}
