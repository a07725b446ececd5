/*
 * Sends requests through xUtils and returns each call's Cancelable. buildParams makes the
 * RequestParams for every call, adds the query entries and, except for getWithoutToken, the token
 * header from UserPrefs. GET and DELETE carry their map in the query string, the JSON calls carry
 * a prebuilt body, and postMultipart carries form fields plus a file part. Results go straight to
 * the caller's callback.
 */
package com.melvetra.goldfishfinance.http;

import com.google.gson.Gson;
import com.melvetra.goldfishfinance.database.UserPrefs;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求。Every call but getWithoutToken sends the stored login token in the "token" header.
 */
public class HttpUtil {

    public static <T> Callback.Cancelable get(String url, Map<String, ?> params, Callback.CommonCallback<T> callback) {
        return x.http().get(buildParams(url, params, true), callback);
    }

    public static <T> Callback.Cancelable get2(String url, Map<String, ?> params, Callback.CommonCallback<T> callback) {
        // Sends the same request as get, token header included.
        return get(url, params, callback);
    }

    public static <T> Callback.Cancelable getWithoutToken(String url, Map<String, ?> params, Callback.CommonCallback<T> callback) {
        return x.http().get(buildParams(url, params, false), callback);
    }

    public static <T> Callback.Cancelable delete(String url, Map<String, ?> params, Callback.CommonCallback<T> callback) {
        return x.http().request(HttpMethod.DELETE, buildParams(url, params, true), callback);
    }

    public static <T> Callback.Cancelable postJson(String url, String json, Callback.CommonCallback<T> callback) {
        return x.http().post(buildJsonParams(url, json), callback);
    }

    public static <T> Callback.Cancelable putJson(String url, String json, Callback.CommonCallback<T> callback) {
        return x.http().request(HttpMethod.PUT, buildJsonParams(url, json), callback);
    }

    /**
     * The "file" entry is a local path sent as a file part; other entries are plain form fields.
     */
    public static <T> Callback.Cancelable postMultipart(String url, Map<String, String> fields, Callback.CommonCallback<T> callback) {
        // No query map is passed, so every field travels only in the multipart body.
        RequestParams params = buildParams(url, null, true);
        params.setMultipart(true);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if ("file".equals(field.getKey())) {
                // The value is read as a local file path and sent as a File part.
                params.addBodyParameter(field.getKey(), new File(field.getValue()));
            } else {
                params.addBodyParameter(field.getKey(), field.getValue());
            }
        }
        return x.http().post(params, callback);
    }

    public static String toJson(Object object) {
        // A new Gson with default settings is built on each call.
        return new Gson().toJson(object);
    }

    // 参数放在 query string 中
    private static RequestParams buildParams(String url, Map<String, ?> query, boolean withToken) {
        RequestParams params = new RequestParams(url);
        if (withToken) {
            // The token is read from UserPrefs on every request, so a token stored after login is
            // sent from the next call on.
            params.setHeader("token", UserPrefs.getToken());
        }
        if (query != null) {
            for (Map.Entry<String, ?> entry : query.entrySet()) {
                // Each value is turned to text with String.valueOf, so a null value is sent as the
                // text "null" and numbers as their decimal form.
                params.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    // JSON 文本作为请求体 (application/json)
    private static RequestParams buildJsonParams(String url, String json) {
        // Adds the token header and no query string.
        RequestParams params = buildParams(url, null, true);
        params.setBodyContent(json);
        return params;
    }
}
