/*
 * Keeps the logged-in user's favorites list and other users' main-page info. Each is fetched from
 * the API and also saved through DataStore under its request URL, so it can be read back later.
 * favorite, unfavorite and fetchFavorites all go through parseFavorites, which checks the
 * response, stores the returned list and rebuilds favoriteCache for isFavorited. The favorites
 * calls need a logged-in user and throw IllegalStateException otherwise; the getCached methods
 * return null instead of throwing.
 */
package com.meltetec.mobile.model.user;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.storage.DataStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserFavorites {
    public static ResultChecker responseChecker = new ResultChecker();
    /**
     * Keys are uid + '!' + item key, each mapped to true; for example uid 7 and key a3 give
     * "7!a3", so entries left from another account never match the current user.
     */
    public static Map favoriteCache = new HashMap();

    public static UserInfo fetchUserInfo(String uid) throws ApiException, IOException, JSONException {
        String apiUrl = getUserPageUrl(uid);
        JSONObject json = HttpClient.getJson(apiUrl, null, false);
        ApiResponse resp = new ApiResponse(json);
        responseChecker.check(resp);
        resp.getData();
        JSONObject data = resp.getData();
        UserInfo res = UserInfo.fromJson(data);

        // Stored under the same URL that getCachedUserInfo rebuilds from the uid, which is what
        // links the two methods.
        DataStore.saveJson(apiUrl, data);

        return res;
    }

    private static Map cacheFavorites(DailyListItem[] items) {
        Map newCache = new HashMap();

        // With no user logged in, the shared cache is replaced by an empty map rather than kept.
        if (!UserAccount.isLoggedIn()) {
            favoriteCache = newCache;
            return newCache;
        }

        String uid = UserAccount.reloadCurrentUser().uid;

        if (items != null && items.length > 0) {
            int i, len = items.length;
            for (i = 0; i < len; i++) {
                newCache.put(uid + '!' + items[i].getKey(), true);
            }
        }
        favoriteCache = newCache;

        return newCache;
    }

    public static boolean isFavorited(DailyListItem item) {
        if (!UserAccount.isLoggedIn()) {
            return false;
        }

        String uid = UserAccount.reloadCurrentUser().uid;

        // An empty cache is refilled from the stored favorites on every call, so a user with no
        // favorites reads the store each time; a null from getCachedFavorites yields an empty map.
        if (favoriteCache == null || favoriteCache.isEmpty()) {
            // Fill cache
            DailyListItem[] localFavorites = getCachedFavorites();
            favoriteCache = cacheFavorites(localFavorites);
        }
        String favKey = uid + '!' + item.getKey();
        return favoriteCache.containsKey(favKey);
    }

    public static DailyListItem[] fetchFavorites()
            throws ApiException, IOException, JSONException {

        if (!UserAccount.isLoggedIn()) {
            throw new IllegalStateException("请登录");
        }

        String url = "http://m.app.example/api.php?m=mapi&c=user&a=favlist";
        JSONObject json = HttpClient.getJson(url, null, false);
        DailyListItem[] items = parseFavorites(json);
        return items;
    }

    public static DailyListItem[] favorite(int type, String refid)
            throws ApiException, IOException, JSONException {
        if (!UserAccount.isLoggedIn()) {
            throw new IllegalStateException("请登录");
        }

        String url = "http://m.app.example/api.php?m=mapi&c=user&a=fav";
        HashMap args = new HashMap();
        args.put("type", String.valueOf(type));
        args.put("refid", refid);
        // The response is parsed as the full favorites list, so favorite and unfavorite return the
        // whole updated list and refresh the cache instead of returning a flag.
        JSONObject json = HttpClient.getJson(url, args, false);
        DailyListItem[] items = parseFavorites(json);
        return items;
    }

    private static DailyListItem[] parseFavorites(JSONObject json)
            throws ApiException, IOException, JSONException {
        ApiResponse resp = new ApiResponse(json);
        responseChecker.check(resp);
        resp.getData();
        JSONObject data = resp.getData();
        DailyListItem[] items = DailyListItem.fromJsonArray(data.optJSONArray("list"));

        // Saved under the per-user favlist URL that getCachedFavorites reads, so whichever of
        // fetch, favorite or unfavorite ran last defines the stored copy.
        DataStore.saveJson(getFavoritesUrl(), data);

        cacheFavorites(items);

        return items;
    }

    public static UserInfo getCachedUserInfo(String uid) {
        try {
            JSONObject json = DataStore.loadJson(getUserPageUrl(uid));
            if (json != null) {
                return UserInfo.fromJson(json);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static DailyListItem[] getCachedFavorites() {
        try {
            JSONObject json = DataStore.loadJson(getFavoritesUrl());
            DailyListItem[] items = DailyListItem.fromJsonArray(
                    json.optJSONArray("list"));
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    public static DailyListItem[] unfavorite(int type, String refid)
            throws ApiException, IOException, JSONException {
        if (!UserAccount.isLoggedIn()) {
            throw new IllegalStateException("请登录");
        }

        String url = "http://m.app.example/api.php?m=mapi&c=user&a=unfav";
        HashMap args = new HashMap();
        args.put("type", String.valueOf(type));
        args.put("refid", refid);
        JSONObject json = HttpClient.getJson(url, args, false);
        DailyListItem[] items = parseFavorites(json);
        return items;
    }

    private static String getFavoritesUrl() {
        if (!UserAccount.isLoggedIn()) {
            throw new IllegalStateException("请登录");
        }

        // The uid in the query gives each account its own storage key, so one user's stored
        // favorites are never read for another.
        return "http://m.app.example/api.php?m=mapi&c=user&a=favlist&uid="
                + UserAccount.reloadCurrentUser().uid;
    }

    private static String getUserPageUrl(String uid) throws UnsupportedEncodingException {
        HashMap params = new HashMap(1);
        params.put("uid", uid);
        // This URL is both the request address and the DataStore key for a user's page.
        return HttpClient.appendParams("http://m.app.example/api.php?m=mapi&c=user&a=usermainpage", params);
    }
}
