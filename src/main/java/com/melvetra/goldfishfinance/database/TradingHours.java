/*
 * Looks up a trading-hours string for an instrument code in a static table built on first use.
 * getHours creates the map and fills it through initHours the first time it runs, then returns the
 * code's entry, or "04:00-次日04:00" when the code has none. Each value lists comma-separated time
 * ranges, and 次日 marks a time on the following day.
 */
package com.melvetra.goldfishfinance.database;

import java.util.HashMap;
import java.util.Map;

public class TradingHours {

    /**
     * Null until the first getHours call; keys are exact, case-sensitive codes.
     */
    private static Map<String, String> hoursByCode;

    public static String getHours(String code) {
        if (hoursByCode == null) {
            // The map must exist before initHours runs, because initHours only calls put on this
            // field.
            hoursByCode = new HashMap<>();
            initHours();
        }

        // Unknown codes, and null, which HashMap accepts in get, fall back to the same string the
        // XAU group stores, so the result alone does not show whether the code was listed.
        return hoursByCode.get(code) == null ? "04:00-次日04:00" : hoursByCode.get(code);
    }

    private static void initHours() {
        // This group holds the fallback value itself, so getHours("XAU") and getHours("ABC") both
        // return "04:00-次日04:00".
        hoursByCode.put("XAU", "04:00-次日04:00");
        hoursByCode.put("HKG", "04:00-次日04:00");
        hoursByCode.put("XAG", "04:00-次日04:00");
        hoursByCode.put("XAP", "04:00-次日04:00");
        hoursByCode.put("XPD", "04:00-次日04:00");
        hoursByCode.put("TWGD", "04:00-次日04:00");
        // Ranges without 次日 open and close on the same day.
        hoursByCode.put("KGDHKD", "09:30-18:00");
        hoursByCode.put("KGDCNY", "09:30-18:00");
        hoursByCode.put("NCDXGD", "12:30-次日02:00");
        hoursByCode.put("NCDXSI", "12:30-次日02:00");
        // LMEX runs from 00:50 to 00:50 the next day, a full 24 hours, while the LM codes below
        // close at 23:59 the same day.
        hoursByCode.put("LMEX", "00:50-次日00:50");
        hoursByCode.put("LMCD", "19:00-23:59");
        hoursByCode.put("LMAD", "19:00-23:59");
        hoursByCode.put("LMND", "19:00-23:59");
        hoursByCode.put("LMPD", "19:00-23:59");
        hoursByCode.put("LMSD", "19:00-23:59");
        hoursByCode.put("LMZD", "19:00-23:59");
        hoursByCode.put("LMAA", "19:00-23:59");
        // These values write the hour without a leading zero, as 5:00, unlike most other entries.
        hoursByCode.put("EUR", "5:00-次日5:00");
        hoursByCode.put("GBP", "5:00-次日5:00");
        hoursByCode.put("AUD", "5:00-次日5:00");
        hoursByCode.put("JPY", "5:00-次日5:00");
        hoursByCode.put("CHF", "5:00-次日5:00");
        hoursByCode.put("CAD", "5:00-次日5:00");
        hoursByCode.put("NZD", "5:00-次日5:00");
        hoursByCode.put("SGD", "5:00-次日5:00");
        hoursByCode.put("CNH", "5:00-次日5:00");
        hoursByCode.put("HKD", "5:00-次日5:00");


        // Thirteen OIL codes share one 22-hour range, 09:00 to 07:00 the next day.
        hoursByCode.put("OIL0", "09:00-次日07:00");
        hoursByCode.put("OILF", "09:00-次日07:00");
        hoursByCode.put("OILG", "09:00-次日07:00");
        hoursByCode.put("OILH", "09:00-次日07:00");
        hoursByCode.put("OILJ", "09:00-次日07:00");
        hoursByCode.put("OILK", "09:00-次日07:00");
        hoursByCode.put("OILM", "09:00-次日07:00");
        hoursByCode.put("OILN", "09:00-次日07:00");
        hoursByCode.put("OILQ", "09:00-次日07:00");
        hoursByCode.put("OILU", "09:00-次日07:00");
        hoursByCode.put("OILV", "09:00-次日07:00");
        hoursByCode.put("OILX", "09:00-次日07:00");
        hoursByCode.put("OILZ", "09:00-次日07:00");

        // Two sessions with a midday break, 09:26-11:30 and 13:00-15:00, stored as one
        // comma-separated string.
        hoursByCode.put("SH0001", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0002", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0003", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0300", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9001", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9106", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9107", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9108", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0010", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0011", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0012", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0013", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0016", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0017", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SH0902", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9002", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9003", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9004", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9100", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9101", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9305", "09:26-11:30,13:00-15:00");
        hoursByCode.put("SZ9331", "09:26-11:30,13:00-15:00");

        // Numeric codes are keyed as strings, so callers must pass "816000" as text.
        hoursByCode.put("816000", "09:26-11:30,13:00-15:00");
        hoursByCode.put("816050", "09:26-11:30,13:00-15:00");

        // DINIW ends at 05:59 the next day, one minute before its 06:00 start, covering 23 hours
        // 59 minutes.
        hoursByCode.put("DINIW", "06:00-次日05:59");
        hoursByCode.put("INDIW", "22:30-次日05:00");
        hoursByCode.put("NQCI", "22:30-次日05:00");
        hoursByCode.put("NQYI", "22:30-次日05:00");
        // SGBP has two sessions, both on the same day.
        hoursByCode.put("SGBP", "09:00-10:30,13:30-14:30");
        // Three sessions that start in the evening; the second and third carry 次日 on both ends
        // because they fall entirely on the following day.
        hoursByCode.put("AU995", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AU9995", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AU9999", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AU100G", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AU50G", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AUTD", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("MAUTD", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AUT5", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("PT9995", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AG9999", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AG999", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AGTJD", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AUTN1", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("AUTN2", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("IAU995", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("IAU9K", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");
        hoursByCode.put("IAUBG", "20:00-次日02:30,次日09:00-次日11:30,次日13:30-次日15:30");

        // This group and the X-suffixed group from GGY100X differ only in opening at 08:00 versus
        // 06:00; each X code is its own key, so dropping the suffix changes the result.
        hoursByCode.put("GGY100", "08:00-次日04:00");
        hoursByCode.put("GGY95", "08:00-次日04:00");
        hoursByCode.put("GGY99", "08:00-次日04:00");
        hoursByCode.put("PDXA", "08:00-次日04:00");
        hoursByCode.put("PTXA", "08:00-次日04:00");
        hoursByCode.put("GGGDAG", "08:00-次日04:00");
        hoursByCode.put("GGGDPD", "08:00-次日04:00");
        hoursByCode.put("GGGDPT", "08:00-次日04:00");
        hoursByCode.put("GGYDCL", "08:00-次日04:00");
        hoursByCode.put("GGY100X", "06:00-次日04:00");
        hoursByCode.put("GGY95X", "06:00-次日04:00");
        hoursByCode.put("GGY99X", "06:00-次日04:00");
        hoursByCode.put("PDXAX", "06:00-次日04:00");
        hoursByCode.put("PTXAX", "06:00-次日04:00");
        hoursByCode.put("GGGDAGX", "06:00-次日04:00");
        hoursByCode.put("GGGDPDX", "06:00-次日04:00");
        hoursByCode.put("GGGDPTX", "06:00-次日04:00");
        hoursByCode.put("GGYDCLX", "06:00-次日04:00");

        // Keys mix case ("Cu", "LY1Cu", "LYCU5") and lookup is exact, so "CU" would get the
        // fallback instead of "06:00-次日04:00".
        hoursByCode.put("Cu", "06:00-次日04:00");
        hoursByCode.put("Cu10", "06:00-次日04:00");
        hoursByCode.put("Cu20", "06:00-次日04:00");
        hoursByCode.put("LY1Cu", "06:00-次日04:00");
        hoursByCode.put("LYCU5", "06:00-次日04:00");
    }
}
