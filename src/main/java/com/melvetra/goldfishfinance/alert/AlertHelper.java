package com.melvetra.goldfishfinance.alert;

/**
 * 预警助手：AlertService 绑定时创建，目前不带任何操作。
 */
public class AlertHelper {
}
