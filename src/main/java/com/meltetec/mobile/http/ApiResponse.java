/*
 * Wraps a parsed JSON reply; construction throws JSONException when "result" is missing or not an
 * int.
 */
package com.meltetec.mobile.http;

import com.meltetec.mobile.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponse {
    public int result;
    public String msg;
    JSONObject json;

    public ApiResponse(JSONObject json) throws JSONException {
        this.json = json;
        this.result = json.getInt("result");
        this.msg = CommonUtils.optJsonString(json, "msg");
    }

    /**
     * Returns null when "data" is absent or not an object.
     */
    final public JSONObject getData() {
        return json.optJSONObject("data");
    }
}
