/*
 * get and post share request. It opens an HttpURLConnection with 10-second connect and read
 * timeouts and writes a body as UTF-8 JSON only when one is given. It reads the whole response
 * into memory and decodes it as UTF-8. The connection is disconnected in finally whether the call
 * succeeds or throws. An HTTP error status makes getInputStream throw, so callers see an
 * IOException rather than the error body.
 */
package com.player.debugger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * blocking http calls of the debugger client, returning the response body.
 */
public class HttpUtil {

    public static String get(String url) throws IOException {
        return request(url, "GET", null);
    }

    public static String post(String url, String body) throws IOException {
        return request(url, "POST", body);
    }

    private static String request(String url, String method, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // GET passes null, so it sends no body and no Content-Type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // read returns -1 at end of stream; 4 KB chunks are appended until then.
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
