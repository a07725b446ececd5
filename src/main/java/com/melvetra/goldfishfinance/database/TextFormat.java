/*
 * Turns digit strings into short K or 万 counts chosen by string length, and byte arrays into
 * two-digit hex.
 */
package com.melvetra.goldfishfinance.database;

import java.text.DecimalFormat;

public class TextFormat {

    /**
     * 将数量转换成K、万字符串
     */
    public static String formatCount(String readcount) {

        // Four characters mean thousands: "1500" gives 1.5 and "1.5K", while "2000" formats as
        // "2.0", ends in 0 and becomes "2K".
        if (readcount.length() == 4) {
            float temp = Float.parseFloat(readcount) / 1000;
            if (new DecimalFormat("0.0").format(temp).endsWith("0")) {
                return (int) temp + "K";
            }
            return new DecimalFormat("0.0").format(temp) + "K";
        } else if (readcount.length() > 4) {
            float temp = Float.parseFloat(readcount) / 10000;

            // Five characters keep one decimal, so "12345" gives "1.2万"; six or more drop
            // decimals, so "123456" gives "12万"; strings shorter than four come back unchanged.
            if (readcount.length() == 5) {
                String temp1 = new DecimalFormat("###,###,###,##0.0").format(temp);
                if (temp1.endsWith("0")) {
                    return new DecimalFormat("###,###,###,##0").format((int) temp) + "万";
                }
                return temp1 + "万";
            } else {
                return new DecimalFormat("###,###,###,##0").format((int) temp) + "万";
            }
        }

        return readcount;
    }

    /**
     * 将字节数组转换16进制
     */
    public static final String toHex(byte buffer[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 255 turns a signed byte into 0-255, so -1 gives "ff" and 10 gives "a",
            // which is padded to "0a".
            String s = Integer.toHexString(255 & buffer[i]);
            sb.append(s.length() == 1 ? "0" + s : s);
        }
        return sb.toString();
    }
}
