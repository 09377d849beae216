/*
 * Presents one blog post to the generic detail screen through DetailProvider. Only blogId travels
 * through a Parcel. fetchDetail loads the post through BlogApi and keeps it in detail, which
 * getTitle and vote read, so those two need a successful fetchDetail first on the same instance.
 * like and getReplyListProvider work from blogId alone.
 */
package com.meltetec.mobile.model.blog;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.model.BlogDetailInfo;
import com.meltetec.mobile.model.DetailProvider;
import com.meltetec.mobile.model.ReplyListProvider;
import com.meltetec.mobile.util.CommonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class BlogDetailProvider implements Parcelable, DetailProvider {
    public static final Parcelable.Creator CREATOR = new BlogDetailCreator();
    public String blogId;
    /**
     * Null until fetchDetail succeeds and never parcelled, so an instance rebuilt from a Parcel
     * starts without it.
     */
    private BlogDetail detail;

    @Override
    public int describeContents() {
        return 0;
    }

    public BlogDetailProvider(Parcel in) {
        blogId = in.readString();
    }

    public BlogDetailProvider(String blogId) {
        this.blogId = blogId;
    }

    @Override
    public final BlogDetailInfo fetchDetail() throws ApiException, UnsupportedEncodingException, JSONException {
        detail = BlogApi.getBlogById(blogId);
        // dateline is in seconds, so it is scaled to milliseconds before formatting; for example
        // 1,500,000,000 becomes 1,500,000,000,000, which needs the long arithmetic because it
        // exceeds the int range.
        return new BlogDetailInfo(detail.id, detail.uid, detail.avatarUrl,
                detail.nickname, "", "", detail.subject, detail.text,
                detail.sharedUrl, detail.images, detail.replyCount, detail.zanCount,
                CommonUtils.formatDateTimeMillis(detail.dateline * 1000),
                detail.voteCount, detail.zoneId);
    }

    @Override
    public final boolean supportsZan() {
        return true;
    }

    @Override
    public final boolean supportsFavorite() {
        return true;
    }

    @Override
    public final boolean showAuthor() {
        return true;
    }

    @Override
    public final ReplyListProvider getReplyListProvider() {
        return new BlogReplyListProvider(blogId);
    }

    @Override
    public final String getTitle() {
        return detail.nickname + "的总结";
    }

    @Override
    public final int like() throws ApiException, UnsupportedEncodingException, JSONException {
        return BlogApi.zan(blogId);
    }

    @Override
    public final int vote() throws ApiException, UnsupportedEncodingException, JSONException {
        return BlogApi.vote(detail.id, detail.zoneId);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(blogId);
    }
}
