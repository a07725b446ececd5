/*
 * Models a quotation. The code, name, exchange, sort and status are mapped to the xUtils table
 * "quotation", while prices, the selection flag and the change values live only in memory. The
 * static helpers parse server JSON with Gson after turning every "--" into "0", and either return
 * new objects or copy values into an existing list in place. Change amount and change rate are
 * recomputed from currentPrices and openQuotation on each getter call and stored in their fields,
 * so toString shows the values from the last getter call.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description :行情，涨跌幅
 */
@Table(name = "quotation")
@Keep
public class Market {
    /**
     * Primary-key column; autoGen lets the database assign it on insert.
     */
    @Column(name = "id", autoGen = true, isId = true)
    private String id;
    @Column(name = "quotationCode", property = "NOT NULL")
    private String quotationCode;
    @Column(name = "quotationName", property = "NOT NULL")
    private String quotationName;
    @Column(name = "exchangeId", property = "NOT NULL")
    private int exchangeId;
    @Column(name = "sort")
    private int sort;
    @Column(name = "status")
    private int status;
    //是否选择
    private int selected;
    //现价
    private float currentPrices;
    //市场开收
    private float openQuotation;
    //跌涨
    private float changeAmount;
    //幅跌
    private float changeAate;
    public boolean isRealTime;

    public Market(String quotationCode, String quotationName, int exchangeId) {
        this.quotationCode = quotationCode;
        this.quotationName = quotationName;
        this.exchangeId = exchangeId;
    }

    public Market(String quotationCode, String quotationName, int exchangeId, int sort, int status) {
        this.quotationCode = quotationCode;
        this.quotationName = quotationName;
        this.exchangeId = exchangeId;
        this.sort = sort;
        this.status = status;
    }

    public Market() {
    }

    /**
     * Sets selected to 1 on each global entry whose quotationCode equals the code of any entry in
     * colleges. It never resets selected to 0, so marks from earlier calls stay. The global list
     * is changed in place and returned, and a null code in global throws NullPointerException.
     */
    public static List<Market> getFreeList(List<Market> colleges, List<Market> global) {
        for (Market clg : global) {
            for (Market col : colleges) {
                if (clg.getQuotationCode().equals(col.getQuotationCode())) {
                    clg.setSelected(1);
                }
            }
        }
        return global;
    }

    public static List<Market> getFreeList(String str, List<Market> global) {
        Gson parser = new Gson();
        // Every "--" in the text becomes "0", not only in values, so a price sent as "--" parses
        // as 0. If Gson returns null for empty input, global comes back unmarked.
        List<Market> colleges = parser.fromJson(str.replace("--", "0"), new TypeToken<List<Market>>() {
        }.getType());
        if (colleges != null) {
            for (Market clg : global) {
                for (Market col : colleges) {
                    if (clg.getQuotationCode().equals(col.getQuotationCode())) {
                        clg.setSelected(1);
                    }
                }
            }
        }
        return global;
    }

    /**
     * Returns null for empty input, and otherwise returns a new list of Market objects with prices
     * parsed after the "--" replacement.
     */
    public static List<Market> getList(String str) {
        Gson parser = new Gson();
        List<Market> p = parser.fromJson(str.replace("--", "0"), new TypeToken<List<Market>>() {
        }.getType());
        return p;
    }

    /**
     * Parses a JSON object keyed by quotation code. For each list item it copies currentPrices and
     * openQuotation from the entry with the same code. Items with no entry keep their old prices.
     * For example, {"X":{"currentPrices":10.5}} updates only the item whose code is "X".
     */
    public static List<Market> getList(String str, List<Market> list) {
        Gson parser = new Gson();
        Map<String, Market> p = parser.fromJson(str.replace("--", "0"), new TypeToken<Map<String, Market>>() {
        }.getType());
        // Empty input makes Gson return null, which leaves the list unchanged.
        if (p != null) {
            for (int i = 0; i < list.size(); i++) {
                if (p.get(list.get(i).getQuotationCode()) != null) {
                    list.get(i).setCurrentPrices(p.get(list.get(i).getQuotationCode()).getCurrentPrices());
                    list.get(i).setOpenQuotation(p.get(list.get(i).getQuotationCode()).getOpenQuotation());
                }
            }
        }
        return list;
    }

    /**
     * Gives the change as a percent of openQuotation, or 0 when openQuotation is 0 to avoid
     * dividing by zero. Example: current 10.5 and open 10 give an amount of 0.5, and 0.5 / 10 *
     * 100 = 5.0.
     */
    public float getChangeAate() {
        changeAate = (openQuotation != 0 ? getChangeAmount() / openQuotation : 0) * 100;
        return changeAate;
    }

    /**
     * The field keeps the plain float difference. The return value instead subtracts the decimal
     * strings of the two floats, so 10.3 and 10.1 give exactly 0.2 rather than a value with float
     * rounding noise.
     */
    public float getChangeAmount() {
        changeAmount = currentPrices - openQuotation;
        BigDecimal b1 = new BigDecimal(Float.toString(currentPrices));
        BigDecimal b2 = new BigDecimal(Float.toString(openQuotation));
        return b1.subtract(b2).floatValue();
    }

    public float getCurrentPrices() {
        return currentPrices;
    }

    public int getExchangeId() {
        return exchangeId;
    }

    public String getId() {
        return id;
    }

    public float getOpenQuotation() {
        return openQuotation;
    }

    public String getQuotationCode() {
        return quotationCode;
    }

    public String getQuotationName() {
        return quotationName;
    }

    public int getSelected() {
        return selected;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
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

    public void setExchangeId(int exchangeId) {
        this.exchangeId = exchangeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpenQuotation(float openQuotation) {
        this.openQuotation = openQuotation;
    }

    public void setQuotationCode(String quotationCode) {
        this.quotationCode = quotationCode;
    }

    public void setQuotationName(String quotationName) {
        this.quotationName = quotationName;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Market{" +
                "id='" + id + '\'' +
                ", quotationCode='" + quotationCode + '\'' +
                ", quotationName='" + quotationName + '\'' +
                ", exchangeId=" + exchangeId +
                ", sort=" + sort +
                ", status=" + status +
                ", selected=" + selected +
                ", currentPrices=" + currentPrices +
                ", openQuotation=" + openQuotation +
                ", changeAmount=" + changeAmount +
                ", changeAate=" + changeAate +
                ", isRealTime=" + isRealTime +
                '}';
    }
}
