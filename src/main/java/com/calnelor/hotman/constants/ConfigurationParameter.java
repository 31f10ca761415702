/*
 * Holds one app-wide limit: how many daily news items are kept on the device.
 */
package com.calnelor.hotman.constants;

public class ConfigurationParameter {

    // 本地保存的头条新闻条数，超出的旧数据被删除
    public static final int DAILY_NEWS_NUM = 20;
}
