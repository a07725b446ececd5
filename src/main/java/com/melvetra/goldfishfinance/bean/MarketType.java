package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 交易所（行情分类标签）。Ids are the exchangeId values of the quotation table; id 0 is 自选.
 * status 1 shows the tab and 0 hides it; sort sets the tab order.
 */
@Table(name = "quotation_exchange")
@Keep
public class MarketType {
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "exchangeName")
    private String exchangeName;
    @Column(name = "status")
    private int status;
    @Column(name = "sort")
    private int sort;

    public MarketType() {
    }

    public MarketType(int id, String exchangeName, int status, int sort) {
        this.id = id;
        this.exchangeName = exchangeName;
        this.status = status;
        this.sort = sort;
    }

    public int getId() {
        return id;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
