/*
 * Static calls for one blog post: vote, reply, like (zan) and load by id. Each builds a string
 * parameter map, fetches JSON from its endpoint through HttpClient.getJson, wraps it in
 * ApiResponse and passes it to ResultChecker.check before reading the data object. Every method
 * therefore shares the same failure path through the declared exceptions.
 */
package com.meltetec.mobile.model.blog;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 博客操作类
 */
public final class BlogApi {
    public static int vote(String bgid, String zoneId)
            throws ApiException, UnsupportedEncodingException, JSONException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bgid", bgid);
        params.put("zwid", zoneId);

        String url = "http://m.app.example/api.php?m=mapi&c=blog&a=vote";

        JSONObject response = HttpClient.getJson(url, params, false);

        ApiResponse resp = new ApiResponse(response);
        ResultChecker.check(resp);

        // optInt yields 0 when vote_count is absent, so a zero here can mean either no votes or a
        // missing field.
        return resp.getData().optInt("vote_count");
    }

    public static int reply(String bgid, String pid, String topid, String text)
            throws ApiException, UnsupportedEncodingException, JSONException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bgid", bgid);
        params.put("pid", pid);
        params.put("topid", topid);
        params.put("text", text);

        String url = "http://m.app.example/api.php?m=mapi&c=blog&a=reply";

        JSONObject response = HttpClient.getJson(url, params, false);

        ApiResponse resp = new ApiResponse(response);
        ResultChecker.check(resp);

        // Returns the server's checked value as an int, which is 0 when the field is missing.
        return resp.getData().optInt("checked");
    }

    public static BlogDetail getBlogById(String blogId)
            throws ApiException, UnsupportedEncodingException, JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", blogId);

        String url = "http://m.app.example/api.php?m=mapi&c=blog&a=blogbyid";

        // This is the only call in the class that passes true as the third argument to getJson.
        JSONObject response = HttpClient.getJson(url, params, true);

        ApiResponse resp = new ApiResponse(response);
        ResultChecker.check(resp);

        JSONObject data = resp.getData();

        // Parsing is left to BlogDetail, which reads every field with opt-style accessors.
        BlogDetail detail = new BlogDetail(data);
        return detail;
    }

    public static int zan(String blogId)
            throws ApiException, UnsupportedEncodingException, JSONException {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", blogId);

        String url = "http://m.app.example/api.php?m=mapi&c=blog&a=zan";

        JSONObject response = HttpClient.getJson(url, params, false);
        ApiResponse resp = new ApiResponse(response);
        ResultChecker.check(resp);

        JSONObject data = resp.getData();
        int zanCount = data.optInt("zan_count");

        return zanCount;
    }
}
