/*
 * One product in a set. Prices are doubles; the like flag and like count are the only fields with
 * setters, so a screen can update a like in place while everything else keeps its parsed values.
 */
package com.quavavel.android.ui.activity.goods;

/**
 * 套装中的商品 (code 185 的 data 元素)
 */
public class Goods {
    private String id;//商品sid
    private String img;//图片，逗号分隔
    private String name;
    /**
     * real_price and price are separate values; keep them apart when displaying or computing.
     */
    private double real_price;
    private double price;
    private int is_praise;//1 已点赞
    private int praise_num;//点赞数

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public double getReal_price() {
        return real_price;
    }

    public double getPrice() {
        return price;
    }

    public int getIs_praise() {
        return is_praise;
    }

    /**
     * Changing is_praise does not touch praise_num, so a caller that toggles a like must update
     * both itself.
     */
    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }
}
