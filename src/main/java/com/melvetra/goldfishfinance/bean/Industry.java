/*
 * A market flash row that Gson parses from a JSON array. getItemType lets a multi-type list
 * adapter pick a layout for each row, so the itemType sent by the server decides how a row is
 * drawn. Every value is kept as text.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 市场快讯。itemType 1 is a data row (previous / expected / current value), 2 a text row.
 */
@Keep
public class Industry implements MultiItemEntity {
    /**
     * Comes straight from the JSON. If it is missing it stays 0, which matches neither row type 1
     * nor row type 2.
     */
    int itemType;
    String time;
    String content;
    String previousValue;
    String expectedValue;
    String currentValue;
    String countryPic;
    // 利多、利空、金银标签，空格分隔
    String badGoldSilver;
    // "1" 到 "3"
    String star;
    // "#RRGGBB"，文字行的颜色
    String colour;

    public static List<Industry> getList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Industry>>() {
        }.getType());
    }

    /**
     * The list adapter calls this for each row to choose its layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getPreviousValue() {
        return previousValue;
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getCountryPic() {
        return countryPic;
    }

    public String getBadGoldSilver() {
        return badGoldSilver;
    }

    public String getStar() {
        return star;
    }

    public String getColour() {
        return colour;
    }
}
