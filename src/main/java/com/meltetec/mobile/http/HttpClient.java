/*
 * Performs HTTP GET and POST requests and returns the body as bytes or as a parsed JSON object.
 * Both paths go through openConnection, which adds device id, app version and the current user's
 * token to the query of requests sent to the API hosts, then sets headers and timeouts. The body
 * is decompressed according to Content-Encoding and collected in a growing buffer. GET can read
 * from and write to FileCache, keyed by the URL with its query parameters but before
 * openConnection adds its own. Failures of every kind, checked ones included, leave through
 * sneakyThrow without being declared.
 */
package com.meltetec.mobile.http;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.storage.FileCache;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.UserAccount;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpClient {
    /**
     * Sent as User-Agent on every request.
     */
    public static final String userAgent;
    private static final String deviceId;
    private static final String appVersion;

    static {
        HrApp app = HrApp.getInstance();
        deviceId = CommonUtils.getDeviceId();
        appVersion = app.appendVersionName("A");
        userAgent = app.appendVersionName("MeltetecAndroid");
    }

    /**
     * Values are URL-encoded and keys are appended as they are; the first separator is '?' unless
     * baseUrl already has one, and '&' is used after that. Example: "a?x=1" with {k:"v w"} gives
     * "a?x=1&k=v+w". Null or empty params return baseUrl unchanged.
     */
    public static String appendParams(String baseUrl, Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null || params.size() == 0) return baseUrl;
        StringBuffer sb = new StringBuffer(baseUrl);
        boolean hasParam = baseUrl.contains("?");

        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(hasParam ? "&" : "?");
            hasParam = true;
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Returns the connection before connect(), so callers can still set the method and the input
     * and output flags.
     */
    private static HttpURLConnection openConnection(String url) throws IOException {
        String host = new URL(url).getHost();
        // Only the API hosts get device id and app version appended, plus the token when a
        // current user exists.
        if (host.equals("m.app.example") || host.equals("m.portal.example") || host.equals("m.service.example") || host.equals("msg.service.example")) {
            StringBuffer sb = new StringBuffer(url);
            boolean hasParam = url.contains("?");
            // devid always takes the first separator, so appver and token can always begin with
            // '&'.
            sb.append(hasParam ? "&" : "?").append("devid=").append(URLEncoder.encode(HttpClient.deviceId, "UTF-8"));
            sb.append("&appver=").append(URLEncoder.encode(HttpClient.appVersion, "UTF-8"));
            UserAccount user = UserAccount.reloadCurrentUser();
            if (user != null) sb.append("&token=").append(URLEncoder.encode(user.token, "UTF-8"));
            url = sb.toString();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
        // Connecting may take up to 10 s, and each read may wait up to 30 s.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(30 * 1000);
        return connection;
    }

    /**
     * With useCache set, a stored entry is returned without any network call, and a fresh body is
     * stored only after it has been read in full. A response other than 200 throws IOException
     * with a fixed message.
     */
    public static byte[] fetchBytes(String url, Map<String, String> params, boolean useCache) {
        InputStream in = null;
        InputStream rawIn = null;
        HttpURLConnection connection = null;
        try {
            // This URL is the cache key. It is taken before openConnection adds devid, appver and
            // token, so the key includes neither the user nor the version.
            String newUrl = appendParams(url, params);
            byte[] bytes;

            if (useCache) {
                bytes = FileCache.loadBytes(newUrl);
                if (bytes != null) return bytes;
            }

            connection = openConnection(newUrl);
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("网络请求失败，请检查网络设置");

            rawIn = new BufferedInputStream(connection.getInputStream());
            String encoding = connection.getContentEncoding();
            in = (encoding != null && encoding.contains("gzip")) ? (new GZIPInputStream(rawIn))
                    : (encoding != null && encoding.contains("deflate")) ? (new InflaterInputStream(rawIn)) : rawIn;

            byte[] buff = new byte[204800];
            int bytesRead;
            // The length is only a capacity hint. getContentLength() is -1 when unknown, and any
            // value up to 1024 is raised to 1024, so -1 gives 1024 and 5000 gives 5000. The buffer
            // grows past this as needed.
            int initSize = connection.getContentLength();
            if (initSize <= 1024) initSize = 1024;
            ByteArrayBuffer ba = new ByteArrayBuffer(initSize);

            while ((bytesRead = in.read(buff)) != -1) {
                if (bytesRead > 0) {
                    ba.append(buff, 0, bytesRead);
                }
            }
            in.close();
            bytes = ba.toByteArray();

            if (useCache) {
                // An IOException from the cache write propagates, so the call fails even though
                // the body was read.
                FileCache.saveBytes(newUrl, bytes);
            }

            return bytes;
        } catch (Throwable e) {
            // Rethrown unchanged, so callers can receive IOException or JSONException that no
            // throws clause declares.
            throw sneakyThrow(e);
        } finally {
            // Cleanup runs only when a connection was opened; a cache hit returns before that
            // point with nothing to release.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                }
                try {
                    if (in != null) in.close();
                    // When in wraps rawIn, closing in also closes rawIn, so rawIn is closed
                    // separately only when it is not wrapped.
                    if (rawIn != in) rawIn.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Decodes the bytes as UTF-8 and parses them; a body that is not a JSON object throws
     * JSONException.
     */
    public static JSONObject getJson(String url, Map<String, String> params, boolean useCache) throws UnsupportedEncodingException, JSONException {
        byte[] bytes = fetchBytes(url, params, useCache);
        String jsonStr = new String(bytes, "UTF-8");
        return new JSONObject(jsonStr);
    }

    /**
     * POST counterpart of getJson; its result is never cached.
     */
    public static JSONObject postJson(String url, Map<String, String> params) throws UnsupportedEncodingException, JSONException {
        byte[] bytes = postBytes(url, params);
        String jsonStr = new String(bytes, "UTF-8");
        return new JSONObject(jsonStr);
    }

    /**
     * Sends params as a form body with URL-encoded values and a trailing '&', so {a:"1 2"} gives
     * "a=1+2&". Because params travel in the body, openConnection tags only the URL's own query.
     */
    private static byte[] postBytes(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            connection.setRequestMethod("POST");
            // Keeps the platform HTTP cache away from POST responses.
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();

            OutputStream out = connection.getOutputStream();
            try {
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                }
                try {
                    out.write(sb.toString().getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {

            }
            out.flush();
            out.close();

            InputStream in = connection.getInputStream();
            String encoding = connection.getContentEncoding();
            if (encoding != null && encoding.contains("gzip")) {
                in = new GZIPInputStream(in);
            } else if (encoding != null && encoding.contains("deflate")) {
                in = new InflaterInputStream(in);
            }

            // Uses a 4 KB read chunk; the capacity of ba follows the same rule as in fetchBytes.
            byte[] buff = new byte[0x1000];
            int bytesRead;
            int initSize = connection.getContentLength();
            if (initSize <= 1024) initSize = 1024;
            ByteArrayBuffer ba = new ByteArrayBuffer(initSize);
            while ((bytesRead = in.read(buff)) != -1) {
                if (bytesRead > 0) {
                    ba.append(buff, 0, bytesRead);
                }
            }
            in.close();
            byte[] bytes = ba.toByteArray();

            return bytes;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable e) {
                }
            }
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so any Throwable passes through unchecked. The declared return type
        // lets callers write "throw sneakyThrow(e)" to satisfy flow analysis, but the method never
        // returns.
        throw (T) thrown;
    }
}
