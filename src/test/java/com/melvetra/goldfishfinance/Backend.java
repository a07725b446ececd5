package com.melvetra.goldfishfinance;

import com.melvetra.goldfishfinance.database.UserPrefs;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The server stand-in (stubs/server, backend.BackendServer), loaded outside Robolectric's sandbox through the system
 * class loader, so that one server serves every test of the JVM.
 */
public final class Backend {

    private Backend() {
    }

    /** Starts the server on free loopback ports, once; it points the app's settings (goldfish.*) at itself. */
    static synchronized void start() {
        if (System.getProperty("goldfish.server") == null) {
            call("start", new Class<?>[]{int.class, int.class}, 0, 0);
        }
    }

    /** The SMS code the server last issued for this phone, as a person would read it off the server's output. */
    public static String smsCode(String phone) {
        return (String) call("lastSmsCode", new Class<?>[]{String.class}, phone);
    }

    /** What the server stand-in received of this kind: start, open, crash, feedback, share, view, debugger. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> records(String kind) {
        return (List<Map<String, Object>>) call("records", new Class<?>[]{String.class}, kind);
    }

    /** The last thing of this kind the server stand-in received, or an empty map. */
    public static Map<String, Object> last(String kind) {
        List<Map<String, Object>> list = records(kind);
        return list.isEmpty() ? Collections.<String, Object>emptyMap() : list.get(list.size() - 1);
    }

    /** A request to the server stand-in with the stored token, as another client would make it; returns its answer. */
    public static String request(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("goldfish.server") + path).openConnection();
            c.setRequestMethod(method);
            if (UserPrefs.getToken() != null) {
                c.setRequestProperty("token", UserPrefs.getToken());
            }
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes("UTF-8"));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer").getMethod(name, types);
            return method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("server stand-in: " + name, e);
        }
    }
}
