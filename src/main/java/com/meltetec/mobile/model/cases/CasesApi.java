/*
 * Wraps the two case endpoints: posting a reply and fetching one case. Each call builds a
 * parameter map, gets JSON through HttpClient.getJson, wraps it in ApiResponse and runs
 * ResultChecker.check before any data is read. This way a server-side error surfaces as
 * ApiException first.
 */
package com.meltetec.mobile.model.cases;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CasesApi {
	
	public static int postReply(String caseId, String pid, String topid, String text) throws ApiException, UnsupportedEncodingException, JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("caseid", caseId);
		params.put("pid", pid);
		params.put("topid", topid);
		params.put("text", text);
		JSONObject json = HttpClient.getJson("http://m.portal.example/api.php?m=mapi&c=cases&a=reply", params, false);
		ApiResponse response = new ApiResponse(json);
		ResultChecker.check(response);
		// Returns the data's "checked" value, or 0 when the key is missing.
		// CasesReplyListProvider.postReply hands it back to its caller as an Integer.
		return response.getData().optInt("checked");
	}
	
	public static CaseDetail fetchCase(String caseId) throws ApiException, UnsupportedEncodingException, JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("caseid", caseId);
		JSONObject json = HttpClient.getJson("http://m.portal.example/api.php?m=mapi&c=cases&a=casebyid", params, true);
		ApiResponse response = new ApiResponse(json);
		ResultChecker.check(response);
		JSONObject data = response.getData();
		return new CaseDetail(data);
	}
}
