/*
 * Rebuilds a BlogReplyListProvider from a Parcel; only the blog id is restored, so its paging
 * position starts again at zero.
 */
package com.meltetec.mobile.model.blog;

import android.os.Parcel;
import android.os.Parcelable;

final class BlogReplyListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) { return new BlogReplyListProvider(in); }

    @Override
    public final Object[] newArray(int size) {
        return new BlogReplyListProvider[size];
    }
}
