/*
 * Holds a cart reply: resCode and msgcode, and under data the ShoppingCartBean list, a total price
 * and a suggest string. Compared with GiveBaseBean, only Data differs: its list is named data
 * instead of list, the total is a double named total_price, and it has no item count.
 */
package com.quavavel.android.ui.activity.give;

import com.quavavel.android.bean.ShoppingCartBean;

import java.util.List;

/**
 * 送给他购物车对应的实体bean类
 */
public class GiveList {

    private int resCode;

    private int msgcode;

    private Data data;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public int getMsgcode() {
        return msgcode;
    }

    public void setMsgcode(int msgcode) {
        this.msgcode = msgcode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Shares the name data with the outer field, so the entries sit at data.data in the reply.
         */
        private List<ShoppingCartBean> data;
        private double total_price;
        private String suggest;

        public List<ShoppingCartBean> getData() {
            return data;
        }

        public void setData(List<ShoppingCartBean> data) {
            this.data = data;
        }

        /**
         * Returned as stored; this class does no rounding or formatting.
         */
        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }

        public String getSuggest() {
            return suggest;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

    }
}
