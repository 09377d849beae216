/*
 * Reads each field by key from the JSON object through CommonUtils.optJsonString when the object
 * is built. Nothing is validated afterwards.
 */
package com.meltetec.mobile.model.sys;

import com.meltetec.mobile.util.CommonUtils;

import org.json.JSONObject;

/**
 * A newer version offered by the server: its version name, what is new, and where to get it.
 */
public final class UpdateInfo {
	public String version;
	public String desc;
	public String url;

	public UpdateInfo(JSONObject json) {
		version = CommonUtils.optJsonString(json, "version");
		desc = CommonUtils.optJsonString(json, "desc");
		url = CommonUtils.optJsonString(json, "url");
	}
}
