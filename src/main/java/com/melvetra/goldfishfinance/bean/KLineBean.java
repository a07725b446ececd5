/*
 * Holds one K-line entry: a quote code, a time string, open, close, high and low prices, volume,
 * and indicator values as floats (moving averages, EMA, DIF/DEA/MACD, KDJ, RSI and
 * upper/middle/lower bands). getKLine builds a list of these from a JSON array through Gson
 * reflection, so each JSON key must equal a field name exactly, case included. Setters let callers
 * fill or overwrite values after parsing. Two extra values, scaleSig and isClear, are not market
 * data; the two single-argument constructors can set them.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * bean of K-Line data.
 */
@Keep
public class KLineBean {

    private String quotationCode;
    private String dataTime;
    private float openPrice;
    private float closePrice;
    private float highPrice;
    private float lowPrice;
    private float volume;
    /**
     * Upper-case names such as EMA12 and KDJ_D are matched exactly as written, so the JSON must
     * use the same keys; a key absent from the JSON leaves its float at 0.
     */
    private float EMA12;
    private float EMA26;
    private float DIF;
    private float DEA;
    private float MACD;
    private float MA5;
    private float MA10;
    private float MA20;
    private float MA30;
    private float KDJ_D;
    private float KDJ_K;
    private float KDJ_J;
    private float RSI6;
    private float RSI12;
    private float RSI24;
    private float UPPER;
    private float MID;
    private float LOWER;
    /**
     * Stays 0 unless it is set through the int constructor or setScaleSig.
     */
    private int scaleSig = 0;

    /**
     * Stays false unless it is set through the boolean constructor or setClear.
     */
    private boolean isClear = false;
    /**
     * Gson uses this no-argument constructor when it exists, so the field initializers above run
     * before the parsed values are written.
     */
    public KLineBean() {
    }

    /**
     * Only scaleSig is set; every price and indicator stays 0, and isClear stays false.
     */
    public KLineBean(int scaleSig) {
        this.scaleSig = scaleSig;
    }

    /**
     * Only the flag is set; every number, scaleSig included, stays 0.
     */
    public KLineBean(boolean isClear) {
        this.isClear = isClear;
    }

    /**
     * to get the K-line list from json text.
     *
     * @param json json text.
     * @return K-line list.
     */
    public static List<KLineBean> getKLine(String json) {
        // The anonymous TypeToken subclass keeps the generic List<KLineBean> type at runtime, so
        // Gson builds KLineBean elements and not maps; null or empty text returns null, and
        // malformed JSON throws Gson's unchecked JsonSyntaxException.
        Gson gson = new Gson();
        List<KLineBean> kLinePriceList = gson.fromJson(json, new TypeToken<List<KLineBean>>() {
        }.getType());
        return kLinePriceList;
    }

    public float getClosePrice() {
        return closePrice;
    }

    public float getDEA() {
        return DEA;
    }

    public float getDIF() {
        return DIF;
    }

    public String getDataTime() {
        return dataTime;
    }

    public float getEMA12() {
        return EMA12;
    }

    public float getEMA26() {
        return EMA26;
    }

    public float getHighPrice() {
        return highPrice;
    }

    public float getKDJ_D() {
        return KDJ_D;
    }

    public float getKDJ_J() {
        return KDJ_J;
    }

    public float getKDJ_K() {
        return KDJ_K;
    }

    public float getLOWER() {
        return LOWER;
    }

    public float getLowPrice() {
        return lowPrice;
    }

    public float getMA10() {
        return MA10;
    }

    public float getMA20() {
        return MA20;
    }

    public float getMA30() {
        return MA30;
    }

    public float getMA5() {
        return MA5;
    }

    public float getMACD() {
        return MACD;
    }

    public float getMID() {
        return MID;
    }

    public float getOpenPrice() {
        return openPrice;
    }

    public String getQuotationCode() {
        return quotationCode;
    }

    public float getRSI12() {
        return RSI12;
    }

    public float getRSI24() {
        return RSI24;
    }

    public float getRSI6() {
        return RSI6;
    }

    public int getScaleSig() {
        return scaleSig;
    }

    public void setScaleSig(int scaleSig) {
        this.scaleSig = scaleSig;
    }

    public float getUPPER() {
        return UPPER;
    }

    public void setClosePrice(float closePrice) {
        this.closePrice = closePrice;
    }

    public void setDEA(float DEA) {
        this.DEA = DEA;
    }

    public void setDIF(float DIF) {
        this.DIF = DIF;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setEMA12(float EMA12) {
        this.EMA12 = EMA12;
    }

    public void setEMA26(float EMA26) {
        this.EMA26 = EMA26;
    }

    public void setHighPrice(float highPrice) {
        this.highPrice = highPrice;
    }

    public void setKDJ_D(float KDJ_D) {
        this.KDJ_D = KDJ_D;
    }

    public void setKDJ_J(float KDJ_J) {
        this.KDJ_J = KDJ_J;
    }

    public void setKDJ_K(float KDJ_K) {
        this.KDJ_K = KDJ_K;
    }

    public void setLOWER(float LOWER) {
        this.LOWER = LOWER;
    }

    public void setLowPrice(float lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setMA10(float MA10) {
        this.MA10 = MA10;
    }

    public void setMA20(float MA20) {
        this.MA20 = MA20;
    }

    public void setMA30(float MA30) {
        this.MA30 = MA30;
    }

    public void setMA5(float MA5) {
        this.MA5 = MA5;
    }

    public void setMACD(float MACD) {
        this.MACD = MACD;
    }

    public void setMID(float MID) {
        this.MID = MID;
    }

    public void setOpenPrice(float openPrice) {
        this.openPrice = openPrice;
    }

    public void setQuotationCode(String quotationCode) {
        this.quotationCode = quotationCode;
    }

    public void setRSI12(float RSI12) {
        this.RSI12 = RSI12;
    }

    public void setRSI24(float RSI24) {
        this.RSI24 = RSI24;
    }

    public void setRSI6(float RSI6) {
        this.RSI6 = RSI6;
    }

    public void setUPPER(float UPPER) {
        this.UPPER = UPPER;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isClear() {
        return isClear;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }
}
