/*
 * Rebuilds a BlogDetailProvider from a Parcel, restoring only the blog id that writeToParcel
 * wrote.
 */
package com.meltetec.mobile.model.blog;

import android.os.Parcel;
import android.os.Parcelable;

final class BlogDetailCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) { return new BlogDetailProvider(in); }

    @Override
    public final Object[] newArray(int size) {
        return new BlogDetailProvider[size];
    }
}
