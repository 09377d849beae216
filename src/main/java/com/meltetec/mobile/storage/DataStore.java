/*
 * Persists JSON objects as files under the "store" storage directory, one file per key, named by
 * the MD5 of that key. Saving overwrites the file and returns its path. Loading gives null when
 * the file is missing or unreadable, or when its text is not a JSON object.
 */
package com.meltetec.mobile.storage;

import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class DataStore {

    public static String saveJson(String key, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes("UTF-8");
        String filePath = buildPath(key);
        // Passing false truncates any earlier content stored under the key.
        FileOutputStream fos = new FileOutputStream(filePath, false);
        try {
            fos.write(bytes);
        } finally {
            fos.close();
        }
        return filePath;
    }

    public static JSONObject loadJson(String cacheKey) {
        JSONObject json = null;
        try {
            byte[] bytes = readBytes(cacheKey);
            // A null from readBytes makes new String throw; the catch below turns that into a null
            // result.
            json = new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
        }
        return json;
    }

    private static String buildPath(String cacheKey) {
        return new StringBuilder(String.valueOf(FileUtils.getStorageDir("store"))).append("/").append(CommonUtils.md5(cacheKey)).toString();
    }

    private static byte[] readBytes(String key) {
        byte[] bytes = null;
        try {
            bytes = FileUtils.readBytes(buildPath(key));
        } catch (Exception e) {
        }
        return bytes;
    }
}
