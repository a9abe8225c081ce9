/*
 * Product and order details for the progress screen. Values are kept as parsed; price is a double,
 * while the quantity and creation time stay strings.
 */
package com.quavavel.android.ui.activity.progress;

/**
 * 定制进度页的商品信息 (code 134 的 data.finfo)
 */
public class ShirtInfo {

    private String fcode;//订单号
    /**
     * This is a string of seconds, so convert it to milliseconds before building a Date.
     */
    private String create_date;//秒
    private String img;
    private String name;
    private String color;//颜色
    private String mianliao;//面料
    /**
     * This is a double here, while OrderShirtBean hands the adapter a string price.
     */
    private double price;
    private String buy_num;//数量

    public String getFcode() {
        return fcode;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getMianliao() {
        return mianliao;
    }

    public double getPrice() {
        return price;
    }

    public String getBuy_num() {
        return buy_num;
    }
}
