/*
 * Builds one coin package straight from a JSONObject with no setters; optString gives "" for a
 * missing key, so no field is null.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 优币套餐，由 GOLD_LIST 返回的一项构造
 */
public class GoldInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String number; // 优币数
    private String price; // 价格(元)
    private String productid;

    /**
     * A null json argument throws NullPointerException on the first optString.
     */
    public GoldInfo(JSONObject json) {
        number = json.optString("number");
        price = json.optString("price");
        productid = json.optString("productid");
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getProductid() {
        return productid;
    }
}
