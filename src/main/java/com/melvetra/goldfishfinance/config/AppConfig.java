package com.melvetra.goldfishfinance.config;

/**
 * 全局配置。All URL prefixes name the same backend, set by the system property goldfish.server.
 */
public class AppConfig {
    public static final String BASE_URL = System.getProperty("goldfish.server", "http://127.0.0.1:8080");
    public static final String baseUrl = BASE_URL;
    public static final String SERVER_URL = BASE_URL;
    public static final String HTTP_DOMAIN = BASE_URL;
    public static final String API_URL_BASE = BASE_URL;
    // MQTT 行情推送
    public static final String MQTT_URL = System.getProperty("goldfish.mqtt", "tcp://127.0.0.1:1883");

    // SharedPreferences 中保存登录 token 的键
    public static final String tokenKey = "token";
    // 第一次绘制的手势密码，待第二次确认
    public static String tempGesturePwd;
}
