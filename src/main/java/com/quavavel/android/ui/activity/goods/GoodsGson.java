/*
 * Set-goods reply. data is a bare array of Goods, next to the status code.
 */
package com.quavavel.android.ui.activity.goods;

import java.util.List;

/**
 * 套装商品列表 (code 185)
 */
public class GoodsGson {
    private int msgcode;
    private List<Goods> data;

    public int getMsgcode() {
        return msgcode;
    }

    public List<Goods> getData() {
        return data;
    }
}
