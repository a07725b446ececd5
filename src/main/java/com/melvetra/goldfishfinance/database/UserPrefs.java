/*
 * Stores login and app state in SharedPreferences through static getters and setters. Most keys
 * live in the "USERINFO" file, opened once and cached in prefs; the version code lives in
 * "APPGold", which is opened on each access. Every setter writes through an editor and commit, so
 * the value is on disk before the call returns. isLoggedIn reads the user id and token, and logout
 * wipes USERINFO except for the phone number.
 */
package com.melvetra.goldfishfinance.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.config.AppConfig;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.xutils.x;

public class UserPrefs {

    /**
     * Filled lazily by getPrefs; read it only through getPrefs, since it is null before the first
     * call.
     */
    private static SharedPreferences prefs;

    public static String getToken() {
        return getPrefs().getString(AppConfig.tokenKey, null);
    }

    public static void setVersionCode(int versionCode) {
        SharedPreferences.Editor editor = getAppPrefs().edit();
        editor.putInt("versionCode", versionCode);
        editor.commit();
    }

    /**
     * The user id is stored as an int; getUserId turns it back into a string.
     */
    public static void saveUser(UserInfo user) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("PHONE", user.getPhone());
        editor.putInt("USERID", user.getUserId());
        editor.putString("NICKNAME", user.getNickname());
        editor.commit();
    }

    public static void setToken(String token) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(AppConfig.tokenKey, token);
        editor.commit();
    }

    public static void setFirstLaunch(boolean isFirst) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    public static int getVersionCode() {
        return getAppPrefs().getInt("versionCode", 0);
    }

    public static void setExclusiveCode(String exclusiveCode) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("exclusiveCode", exclusiveCode);
        editor.commit();
    }

    public static String getPhone() {
        return getPrefs().getString("PHONE", null);
    }

    /**
     * Each call draws a new salt, so saving the same password twice stores different strings; a
     * hashing failure stores null.
     */
    public static void setPwd(String pwd) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("pwd", hashPwd(pwd));
        editor.commit();
    }

    // Keeps a salted PBKDF2 hash of the password as "salt:hash" in hex, never the password itself.
    private static String hashPwd(String pwd) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // 10000 iterations and a 256-bit key, so the stored hash part is 64 hex characters and
            // the salt part 32.
            PBEKeySpec spec = new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return TextFormat.toHex(salt) + ":" + TextFormat.toHex(hash);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static boolean isLoggedIn() {
        return getUserId() != null && getToken() != null;
    }

    public static void logout() {
        // Read before clear so the phone number survives logout; the token, user id, password
        // hash, exclusiveCode and isFirst are removed.
        String phone = getPhone();
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        editor.putString("PHONE", phone);
        editor.commit();
    }

    public static String getUserId() {
        // -1, the default for a missing key, maps to ""; a stored 42 becomes "42".
        return getPrefs().getInt("USERID", -1) == -1 ? "" : getPrefs().getInt("USERID", -1) + "";
    }

    public static boolean isFirstLaunch() {
        // Defaults to false when the flag was never written.
        return getPrefs().getBoolean("isFirst", false);
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = x.app().getSharedPreferences("USERINFO", Context.MODE_APPEND);

        return prefs;
    }

    private static SharedPreferences getAppPrefs() {
        return x.app().getSharedPreferences("APPGold", Context.MODE_APPEND);
    }
}
