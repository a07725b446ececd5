/*
 * Kept model of one calendar entry, with fourteen fields that are all strings. Gson fills it from
 * JSON, either a whole array through getCalendarList or one object through getCalendarNews. The
 * other members are plain accessors and a toString.
 */
package com.melvetra.goldfishfinance.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CalendarNews {
    private String time;
    private String columnCode;
    private String content;
    private String countryName;
    private String countryNamePic;
    /**
     * The readings are strings, so Gson keeps a JSON number's literal text: "previousValue": 3.5
     * is stored as "3.5". A missing key leaves the field null.
     */
    private String previousValue;
    private String expectedValue;
    private String currentValue;
    private String dataType;
    private String dataTypeName;
    private String weightiness;
    private String concern;
    private String information;
    private String frequency;

    /**
     * Gson creates instances through this no-arg constructor, so fields without a matching key
     * stay null.
     */
    public CalendarNews() {

    }

    /**
     * Sets ten of the fourteen fields. countryNamePic, concern, information and frequency stay
     * null until their setters run.
     */
    public CalendarNews(String time, String columnCode, String content, String countryName, String previousValue, String expectedValue, String currentValue, String dataType, String dataTypeName, String weightiness) {
        this.time = time;
        this.columnCode = columnCode;
        this.content = content;
        this.countryName = countryName;
        this.previousValue = previousValue;
        this.expectedValue = expectedValue;
        this.currentValue = currentValue;
        this.dataType = dataType;
        this.dataTypeName = dataTypeName;
        this.weightiness = weightiness;
    }

    public static List<CalendarNews> getCalendarList(String json){
        // Expects a JSON array, and the TypeToken keeps the CalendarNews element type at runtime.
        List<CalendarNews> calendarNews = new com.google.gson.Gson().fromJson(json,new com.google.gson.reflect.TypeToken<List<CalendarNews>>(){}.getType());
        return calendarNews;
    }

    public static CalendarNews getCalendarNews(String json){
        // Expects a single JSON object rather than an array.
        CalendarNews newsItem = new com.google.gson.Gson().fromJson(json,CalendarNews.class);
        return newsItem;
    }

    public String getColumnCode() {
        return columnCode;
    }

    public String getConcern() {
        return concern;
    }

    public String getContent() {
        return content;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryNamePic() {
        return countryNamePic;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getInformation() {
        return information;
    }

    public String getPreviousValue() {
        return previousValue;
    }

    public String getTime() {
        return time;
    }

    public String getWeightiness() {
        return weightiness;
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryNamePic(String countryNamePic) {
        this.countryNamePic = countryNamePic;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    public void setExpectedValue(String expectedValue) {
        this.expectedValue = expectedValue;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setPreviousValue(String previousValue) {
        this.previousValue = previousValue;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeightiness(String weightiness) {
        this.weightiness = weightiness;
    }

    @Override
    public String toString() {
        // countryNamePic is the one field left out of this text.
        return "CalendarNews{" +
                "time='" + time + '\'' +
                ", columnCode='" + columnCode + '\'' +
                ", content='" + content + '\'' +
                ", countryName='" + countryName + '\'' +
                ", previousValue='" + previousValue + '\'' +
                ", expectedValue='" + expectedValue + '\'' +
                ", currentValue='" + currentValue + '\'' +
                ", dataType='" + dataType + '\'' +
                ", dataTypeName='" + dataTypeName + '\'' +
                ", weightiness='" + weightiness + '\'' +
                ", concern='" + concern + '\'' +
                ", information='" + information + '\'' +
                ", frequency='" + frequency + '\'' +
                '}';
    }
}
