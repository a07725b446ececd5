package com.melvetra.goldfishfinance;

/**
 * Starts the server stand-in (stubs/server, backend.BackendServer) once per JVM on free loopback ports and points the
 * app's settings at it. The server is loaded outside Robolectric's sandbox, through the system class loader.
 */
public final class Backend {

    private static Object server;

    private Backend() {
    }

    public static synchronized void ensure() {
        if (System.getProperty("goldfish.server") != null) {
            return;
        }
        try {
            Class<?> type = ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer");
            server = type.getMethod("start", int.class, int.class).invoke(null, 0, 0);
            int http = (Integer) type.getMethod("httpPort").invoke(server);
            int mqtt = (Integer) type.getMethod("mqttPort").invoke(server);
            System.setProperty("goldfish.server", "http://127.0.0.1:" + http);
            System.setProperty("goldfish.debugger", "http://127.0.0.1:" + http);
            System.setProperty("goldfish.mqtt", "tcp://127.0.0.1:" + mqtt);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
    }

    /** The SMS code the server last issued for this phone, as a person would read it off the server's output. */
    public static String smsCode(String phone) {
        ensure();
        try {
            return (String) server.getClass().getMethod("lastSmsCode", String.class).invoke(server, phone);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
