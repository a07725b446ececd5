/*
 * One point of a minute series, holding a transaction time and bidPrice1, both kept as the strings
 * sent. getList parses a JSON array of these with Gson, without the "--" replacement used by the
 * price beans, and returns null for empty input.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Keep
public class MinutesBean {

    private String transactionTime;
    private String bidPrice1;

    /**
     * This is the only constructor; Gson creates instances without calling it, so it does not run
     * during parsing.
     */
    public MinutesBean(String transactionTime, String bidPrice1) {
        this.transactionTime = transactionTime;
        this.bidPrice1 = bidPrice1;
    }

    public static List<MinutesBean> getList(String str) {
        Gson parser = new Gson();
        List<MinutesBean> p = parser.fromJson(str, new TypeToken<List<MinutesBean>>() {
        }.getType());
        return p;
    }

    public String getBidPrice1() {
        return bidPrice1;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setBidPrice1(String bidPrice1) {
        this.bidPrice1 = bidPrice1;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    @Override
    public String toString() {
        return "MinutesBean{" +
                "transactionTime='" + transactionTime + '\'' +
                ", bidPrice1='" + bidPrice1 + '\'' +
                '}';
    }
}
