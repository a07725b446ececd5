/*
 * Models a quote detail parsed from JSON by Gson, with the code and the open and close times
 * mapped to the xUtils table "MarketDetails". Change amount and change rate are measured against
 * bidPrice1 and recomputed on every call. The same comparison of currentPrices with bidPrice1
 * chooses both the text colour and the background colour.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description :行情详情
 */
@Table(name = "MarketDetails")
@Keep
public class MarketDetails {
    @Column(name = "id", autoGen = true, isId = true)
    private String id;
    @Column(name = "code", property = "NOT NULL")
    private String code;
    @Column(name = "opentime", property = "NOT NULL")
    private String opentime;
    @Column(name = "closetime", property = "NOT NULL")
    private String closetime;
    //交易时间
    private String transactionTime;
    //当前价格
    private float currentPrices;
    //最高价格
    private float highPrice = 0;
    //最低价格
    private float lowPrice = 0;
    //开盘
    private float openQuotation;
    //昨收
    private float bidPrice1;
    //交易状态
    private String status;
    //跌涨
    private float changeAmount;
    //幅跌
    private float changeAate;
    /**
     * ARGB values that getMarketBg returns for a rise, a fall, and an unchanged or zero price.
     */
    private int red = 0xFFF55151;
    private int green = 0xFF10C970;
    private int black = 0xFF9B9B9B;
    private int highPriceColor;
    private int lowPriceColor;
    private int openQuotationColor;
    private int changeAmountColor;
    private int changeAateColor;
    private int currentPricesColor;

    /**
     * Applies the same "--" to "0" replacement as Market; empty input yields null.
     */
    public static MarketDetails getMarketDetails(String str) {
        Gson parser = new Gson();
        MarketDetails map = parser.fromJson(str.replace("--", "0"), MarketDetails.class);
        return map;
    }

    public float getBidPrice1() {
        return bidPrice1;
    }

    /**
     * Gives the percent change against bidPrice1, or 0 when bidPrice1 is 0. Example: current 10.2
     * against 10 gives 0.2 / 10 * 100 = 2.0.
     */
    public float getChangeAate() {
        changeAate = (getBidPrice1() != 0 ? getChangeAmount() / getBidPrice1() : 0) * 100;
        return changeAate;
    }

    /**
     * Subtracts through BigDecimal on the float strings, as Market does, so the result has no
     * float rounding noise; the field keeps the plain difference.
     */
    public float getChangeAmount() {
        changeAmount = getCurrentPrices() - getBidPrice1();
        BigDecimal b1 = new BigDecimal(Float.toString(getCurrentPrices()));
        BigDecimal b2 = new BigDecimal(Float.toString(getBidPrice1()));
        return b1.subtract(b2).floatValue();
    }

    public float getCurrentPrices() {
        return currentPrices;
    }

    /**
     * Makes a three-way choice. A zero current price, or one equal to bidPrice1, gives the first
     * constant; a rise gives the second and a fall the third. For example, 10.2 against 10 picks
     * the second.
     */
    public int getFontColor() {
        return getCurrentPrices() == 0 || getCurrentPrices() == getBidPrice1() ? 0xFFD1CECE : getCurrentPrices() > getBidPrice1() ? 0xFFFF9883 : 0xFF92E6BE;
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into "MM/dd HH:mm:ss" using the default time zone. A null
     * transactionTime also ends in the catch and returns "".
     */
    public String getFormatTransactionTime() {
        String timelong = "";
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            c.setTime(sdf.parse(transactionTime));
            SimpleDateFormat mf = new SimpleDateFormat("MM/dd HH:mm:ss");
            timelong = mf.format(c.getTimeInMillis());
        } catch (Exception e) {
            // an unparsable time yields an empty string
        }
        return timelong;
    }

    public float getHighPrice() {
        return highPrice;
    }

    public float getLowPrice() {
        return lowPrice;
    }

    /**
     * Uses the same decision as getFontColor with the colour fields: zero or unchanged gives
     * black, above bidPrice1 gives red, and below gives green.
     */
    public int getMarketBg() {
        return getCurrentPrices() == 0 || getCurrentPrices() == getBidPrice1() ? black : getCurrentPrices() > getBidPrice1() ? red : green;
    }

    public float getOpenQuotation() {
        return openQuotation;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setBidPrice1(float bidPrice1) {
        this.bidPrice1 = bidPrice1;
    }

    public void setChangeAate(float changeAate) {
        this.changeAate = changeAate;
    }

    public void setChangeAmount(float changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setCurrentPrices(float currentPrices) {
        this.currentPrices = currentPrices;
    }

    public void setHighPrice(float highPrice) {
        this.highPrice = highPrice;
    }

    public void setLowPrice(float lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setOpenQuotation(float openQuotation) {
        this.openQuotation = openQuotation;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }
}
