/*
 * Recreates CasesDetailProvider objects from a Parcel and sizes typed arrays for Android, reached
 * through CasesDetailProvider.CREATOR.
 */
package com.meltetec.mobile.model.cases;

import android.os.Parcel;
import android.os.Parcelable;

final class CasesDetailProviderCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CasesDetailProvider(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CasesDetailProvider[size];
	}
}
