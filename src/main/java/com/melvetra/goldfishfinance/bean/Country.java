/*
 * Kept model with the same four string fields as City (level, id, name and parent id) but no
 * selection flag. City.getCountries fills lists of it from JSON, and the rest is accessors and a
 * toString.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

@Keep
public class Country {
    String cityLevel;
    String cityId;
    String cityName;
    String parentId;

    public Country() {

    }

    /**
     * Sets all four fields, while the no-arg constructor leaves them null for Gson to fill.
     */
    public Country(String cityLevel, String cityId, String cityName, String parentId) {
        this.cityLevel = cityLevel;
        this.cityId = cityId;
        this.cityName = cityName;
        this.parentId = parentId;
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
        return "Country{" +
                "cityLevel='" + cityLevel + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", parentId='" + parentId + '\'' +
                '}';
    }
}
