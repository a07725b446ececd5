/*
 * The registration request body. There is only a constructor, and the field names become the JSON
 * keys, so renaming a field changes what the server receives.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

/**
 * 注册请求体，按字段名序列化为 JSON。
 */
@Keep
public class UserRegistDto {
    String password;
    String phone;
    String deviceId;
    String deviceType;
    String deviceModel;
    String systemVersion;
    String smsCode;
    String registrationId;

    /**
     * Takes eight Strings in a fixed order. The compiler cannot catch two swapped arguments, for
     * example phone and deviceId.
     */
    public UserRegistDto(String password, String phone, String deviceId, String deviceType, String deviceModel,
                         String systemVersion, String smsCode, String registrationId) {
        this.password = password;
        this.phone = phone;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.systemVersion = systemVersion;
        this.smsCode = smsCode;
        this.registrationId = registrationId;
    }
}
