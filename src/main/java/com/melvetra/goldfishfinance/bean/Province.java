/*
 * Represents a city or province row with its level, id, name and parent id. The rows are parsed
 * from a JSON array by Gson and shown in a picker through PickerItem.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

@Keep
public class Province implements PickerItem {

    String cityLevel;
    String cityId;
    String cityName;
    String parentId;

    public Province(String cityLevel, String cityId, String cityName, String parentId) {
        this.cityLevel = cityLevel;
        this.cityId = cityId;
        this.cityName = cityName;
        this.parentId = parentId;
    }


    public Province() {
    }

    /**
     * Each object key fills the field of the same name. Empty input makes Gson return null instead
     * of a list, so callers must check the result before iterating.
     */
    public static ArrayList<Province> getProvinces(String str) {
        Gson parser = new Gson();
        ArrayList<Province> provinceList = new ArrayList<Province>();
        provinceList = parser.fromJson(str, new TypeToken<ArrayList<Province>>() {
        }.getType());
        return provinceList;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityLevel() {
        return cityLevel;
    }

    public String getCityName() {
        return cityName;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * The picker shows cityName; a null name is passed through unchanged.
     */
    @Override
    public String getPickerViewText() {
        return this.cityName;
    }


    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityLevel(String cityLevel) {
        this.cityLevel = cityLevel;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String toString() {
        return "Province{" +
                "cityLevel='" + cityLevel + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", parentId='" + parentId + '\'' +
                '}';
    }
}
