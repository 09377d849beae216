/*
 * Recreates CasesReplyListProvider objects from a Parcel and sizes typed arrays for Android,
 * reached through CasesReplyListProvider.CREATOR.
 */
package com.meltetec.mobile.model.cases;

import android.os.Parcel;
import android.os.Parcelable;

final class CasesReplyListProviderCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CasesReplyListProvider(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CasesReplyListProvider[size];
	}
}
