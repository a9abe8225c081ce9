/*
 * Full product detail: name, image list, price, HTML details, the chosen color and size, like and
 * favourite flags, and the sku option groups. It is read-only; no setters exist.
 */
package com.quavavel.android.ui.activity.goods;

import java.util.List;

/**
 * 商品详情 (code 107 的 data)
 */
public class NewGoodsDetail {
    private String introduce;//商品名称
    private String img;//图片，逗号分隔
    private double price;
    private String details;//详情 HTML
    private String color;
    private String size;
    /**
     * This is a string here, while Goods holds the same count as an int, so parse it before
     * arithmetic.
     */
    private String praise_num;//点赞数
    private int is_praise;//1 已点赞
    private int is_coll;//1 已收藏
    /**
     * Callers pick the color or size group by list position, so the order in the reply matters.
     */
    private List<Sku> sku;//0 颜色 1 尺寸

    public String getIntroduce() {
        return introduce;
    }

    public String getImg() {
        return img;
    }

    public double getPrice() {
        return price;
    }

    public String getDetails() {
        return details;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public int getIs_coll() {
        return is_coll;
    }

    public List<Sku> getSku() {
        return sku;
    }
}
