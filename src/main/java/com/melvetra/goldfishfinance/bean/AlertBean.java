/*
 * Holds one price alert as a row of the xUtils table ALERT_BEAN: an instrument code and name, a
 * price kept as text, a date split into a year-month-day part and an hour-minute part, a status,
 * an on/off switch and a saved flag. Each field is mapped to its column by annotation, with ID
 * marked as the key column. Callers either fill every field through the full constructor or start
 * from the empty one and use the setters. No value is checked or converted on the way in or out.
 */
package com.melvetra.goldfishfinance.bean;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ALERT_BEAN")
public class AlertBean {
    /**
     * Constant values for alertStatus.
     */
    public static final int add = 0;
    public static final int editor = 1;

    /**
     * Key column; an AlertBean built with the empty constructor has 0 here until setId is called.
     */
    @Column(name = "ID", isId = true)
    private int id;
    /**
     * 代码
     */
    @Column(name = "ALERT_CODE")
    private String alertCode;
    /**
     * 价格
     */
    @Column(name = "ALERT_VALUE")
    private String alertValue;
    /**
     * 年月日
     */
    @Column(name = "ALERT_DATE_NYR")
    private String alertDateNYR;
    /**
     * 时分
     */
    @Column(name = "ALERT_DATE_HM")
    private String alertDateHM;
    /**
     * 状态： 0是添加，1是编辑
     */
    @Column(name = "ALERT_STATUS")
    private int alertStatus;

    /**
     * 开关
     */
    @Column(name = "ON_OFF")
    private boolean isOnOrOff;
    /**
     * 是否保存
     */
    @Column(name = "IS_SAVE")
    private boolean isSave;

    /**
     * 交易品种 名字
     */
    @Column(name = "QUOTATION_NAME")
    private String quotationName;

    /**
     * Copies each argument into the field of the same name with no checks, so null strings stay
     * null and any int is accepted as a status.
     */
    public AlertBean(int id, String alertCode, String alertValue, String alertDateNYR, String alertDateHM, int alertStatus, boolean isOnOrOff, boolean isSave, String quotationName) {
        this.id = id;
        this.alertCode = alertCode;
        this.alertValue = alertValue;
        this.alertDateNYR = alertDateNYR;
        this.alertDateHM = alertDateHM;
        this.alertStatus = alertStatus;
        this.isOnOrOff = isOnOrOff;
        this.isSave = isSave;
        this.quotationName = quotationName;
    }

    /**
     * Leaves every field at its Java default: 0 for id and alertStatus, null for the strings,
     * false for both flags.
     */
    public AlertBean() {
    }

    public static AlertBean getAdvert(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        AdvertBean ab = new AdvertBean();
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlertCode() {
        return alertCode;
    }

    public void setAlertCode(String alertCode) {
        this.alertCode = alertCode;
    }

    public String getAlertValue() {
        return alertValue;
    }

    public void setAlertValue(String alertValue) {
        this.alertValue = alertValue;
    }

    public String getAlertDateNYR() {
        return alertDateNYR;
    }

    public void setAlertDateNYR(String alertDateNYR) {
        this.alertDateNYR = alertDateNYR;
    }

    public String getAlertDateHM() {
        return alertDateHM;
    }

    public void setAlertDateHM(String alertDateHM) {
        this.alertDateHM = alertDateHM;
    }

    public int getAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(int alertStatus) {
        this.alertStatus = alertStatus;
    }

    /**
     * The getter and setter drop the "is" prefix of the field name, so the switch is exposed as
     * isOnOrOff and setOnOrOff.
     */
    public boolean isOnOrOff() {
        return isOnOrOff;
    }

    public void setOnOrOff(boolean onOrOff) {
        isOnOrOff = onOrOff;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public String getQuotationName() {
        return quotationName;
    }

    public void setQuotationName(String quotationName) {
        this.quotationName = quotationName;
    }

    @Override
    public String toString() {
        // Prints every column in field order and wraps strings in single quotes, so a null code
        // prints as alertCode='null'.
        return "AlertBean{" +
                "id=" + id +
                ", alertCode='" + alertCode + '\'' +
                ", alertValue='" + alertValue + '\'' +
                ", alertDateNYR='" + alertDateNYR + '\'' +
                ", alertDateHM='" + alertDateHM + '\'' +
                ", alertStatus=" + alertStatus +
                ", isOnOrOff=" + isOnOrOff +
                ", isSave=" + isSave +
                ", quotationName='" + quotationName + '\'' +
                '}';
    }
}
