/*
 * Kept model of a place with level, id, name and parent id, plus a local selection flag. Its
 * static helpers let Gson parse JSON arrays into lists of City or of the look-alike Country.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class City {
    String cityLevel;
    String cityId;
    String cityName;
    String parentId;
    /**
     * Neither constructor sets this flag. Gson goes through the no-arg constructor, so the
     * initializer applies and a missing key still reads false.
     */
    boolean isSelected = false;

    public City() {

    }

    public City(String cityLevel, String cityId, String cityName, String parentId) {
        this.cityLevel = cityLevel;
        this.cityId = cityId;
        this.cityName = cityName;
        this.parentId = parentId;
    }

    public static ArrayList<City> getCities(String json){
        ArrayList<City> cities = new com.google.gson.Gson().fromJson(json,new com.google.gson.reflect.TypeToken<ArrayList<City>>(){}.getType());
        return cities;
    }

    /**
     * Returns Country objects, not City, built from the same four field names. The TypeToken keeps
     * ArrayList<Country> at runtime.
     */
    public static ArrayList<Country> getCountries(String json){
        ArrayList<Country> countries = new com.google.gson.Gson().fromJson(json,new com.google.gson.reflect.TypeToken<ArrayList<Country>>(){}.getType());
        return countries;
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

    public boolean isSelected() {
        return isSelected;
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

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // isSelected is left out of this text.
        return "City{" +
                "cityLevel='" + cityLevel + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", parentId='" + parentId + '\'' +
                '}';
    }
}
