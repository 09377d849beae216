/*
 * Pages through the replies of one blog post, starting from the latest page and then moving to
 * lower positions. loadFirstPage and loadNextPage both go through fetchReplies, which asks the
 * replylist endpoint for a page, turns each list entry into a ReplyItem and records the last
 * item's position in lastPosition. hasMore and the next request's range both depend on that value,
 * so pages must be loaded in order on one instance. postReply forwards to BlogApi.reply with this
 * post's id.
 */
package com.meltetec.mobile.model.blog;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;
import com.meltetec.mobile.model.ReplyItem;
import com.meltetec.mobile.model.ReplyListProvider;
import com.meltetec.mobile.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogReplyListProvider implements Parcelable, ReplyListProvider {
    public static final Parcelable.Creator CREATOR = new BlogReplyListCreator();
    public String blogId;
    /**
     * Position of the last item in the most recent page, or 0 before any load and after an empty
     * page.
     */
    private int lastPosition = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    public BlogReplyListProvider(Parcel in) {
        blogId = in.readString();
    }

    public BlogReplyListProvider(String blogId) {
        this.blogId = blogId;
    }

    @Override
    public final Integer postReply(String pid, String topId, String text) throws ApiException, UnsupportedEncodingException, JSONException {
        return BlogApi.reply(blogId, pid, topId, text);
    }

    @Override
    public final boolean hasMore() {
        // True only while the last page ended above position 1; an empty page resets lastPosition
        // to 0, which stops further paging.
        return lastPosition > 1;
    }

    // Fetches the newest replies, or up to ten replies before the last fetched position.
    private ReplyItem[] fetchReplies(boolean latest)
            throws ApiException, UnsupportedEncodingException, JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("bgid", blogId);
        StringBuffer sb = new StringBuffer(20);

        if (!latest) {
            // Window of ten below the last position, clamped at 1 and including lastPosition
            // itself: lastPosition 25 sends fetch=15-25, while lastPosition 6 gives -4, which is
            // clamped to fetch=1-6.
            int first = lastPosition - 10;
            if (first <= 0) {
                first = 1;
            }
            sb.append(first).append("-").append(lastPosition);
            params.put("fetch", sb.toString());
        }

        String url = "http://m.app.example/api.php?m=mapi&c=blog&a=replylist";

        JSONObject json = HttpClient.getJson(url, params, false);

        ApiResponse resp = new ApiResponse(json);
        ResultChecker.check(resp);
        JSONObject data = resp.getData();

        JSONArray items = data.optJSONArray("list");
        int i, len = items.length();
        ReplyItem[] list = new ReplyItem[len];
        JSONObject json_item;
        for (i = 0; i < len; i++) {
            json_item = items.getJSONObject(i);
            // dateline and position are read with optInt, so each is 0 when missing; a 0 position
            // on the last item ends paging.
            list[i] = new ReplyItem(
                    CommonUtils.optJsonString(json_item, "id"),
                    CommonUtils.optJsonString(json_item, "bgid"),
                    CommonUtils.optJsonString(json_item, "pid"),
                    CommonUtils.optJsonString(json_item, "uid"),
                    CommonUtils.optJsonString(json_item, "nickname"),
                    CommonUtils.optJsonString(json_item, "avatar_url"),
                    CommonUtils.optJsonString(json_item, "text"),
                    json_item.optInt("dateline"),
                    json_item.optInt("position")
            );
        }

        if (list.length > 0) {
            // Depends on the server's item order, because the last element's position decides
            // where the next page starts.
            lastPosition = list[list.length - 1].position;
        } else {
            lastPosition = 0;
        }

        return list;
    }

    @Override
    public final ReplyItem[] loadFirstPage() throws ApiException, UnsupportedEncodingException, JSONException {
        return fetchReplies(true);
    }

    @Override
    public final ReplyItem[] loadNextPage() throws ApiException, UnsupportedEncodingException, JSONException {
        return fetchReplies(false);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(blogId);
    }
}
