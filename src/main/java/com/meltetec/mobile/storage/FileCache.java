/*
 * Caches bytes or JSON on disk under the "cache" storage directory, naming each file by the MD5 of
 * its key, so any string, such as a full URL, maps to a fixed file name. Writes overwrite and
 * return the path. Reads swallow every error and return null, and findPath reports whether an
 * entry exists without reading it.
 */
package com.meltetec.mobile.storage;

import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class FileCache {

    public static String saveJson(String cacheKey, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes("UTF-8");
        return saveBytes(cacheKey, bytes);
    }

    public static String saveBytes(String cacheKey, byte[] bytes) throws IOException {
        String filePath = buildPath(cacheKey);
        FileOutputStream fos = new FileOutputStream(filePath, false);
        try {
            fos.write(bytes);
        } catch (IOException e) {
            // A cut-short file would be read back later as a whole entry.
            new File(filePath).delete();
            throw e;
        } finally {
            // This close runs after the delete. If close also throws, its exception replaces the
            // write error.
            fos.close();
        }
        return filePath;
    }

    public static byte[] loadBytes(String cacheKey) {
        byte[] bytes = null;
        try {
            bytes = FileUtils.readBytes(buildPath(cacheKey));
        } catch (Exception e) {
        }
        return bytes;
    }

    public static JSONObject loadJson(String cacheKey) {
        JSONObject json = null;
        try {
            byte[] bytes = loadBytes(cacheKey);
            // A missing entry gives null bytes, which makes new String throw; the catch then
            // yields null.
            json = new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
        }
        return json;
    }

    public static String findPath(String cacheKey) {
        String filePath = buildPath(cacheKey);
        File file = new File(filePath);
        // Returns the path only if the file exists; it does not check that the content is complete
        // or valid.
        return !file.exists() ? null : filePath;
    }

    private static String buildPath(String cacheKey) {
        return new StringBuilder(String.valueOf(FileUtils.getStorageDir("cache"))).append("/").append(CommonUtils.md5(cacheKey)).toString();
    }
}
