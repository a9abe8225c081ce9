/*
 * Holds a cart reply: resCode and msgcode at the top level, and under data an item count, a total
 * price and the list of ShoppingCartBean entries. All members are plain getters and setters with
 * no checks.
 */
package com.quavavel.android.ui.activity.give;

import com.quavavel.android.bean.ShoppingCartBean;

import java.util.List;

/**
 * 送给他购物车对应的bean类
 */
public class GiveBaseBean {

    private int resCode;
    private int msgcode;

    /**
     * Null until set; getData returns it as is, so callers must handle a missing data object.
     */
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
        private int all_num;
        /**
         * all_price is a float here, while GiveList carries its total as a double named
         * total_price.
         */
        private float all_price;
        private List<ShoppingCartBean> list;

        public int getAll_num() {
            return all_num;
        }

        public void setAll_num(int all_num) {
            this.all_num = all_num;
        }

        public float getAll_price() {
            return all_price;
        }

        public void setAll_price(float all_price) {
            this.all_price = all_price;
        }

        public List<ShoppingCartBean> getList() {
            return list;
        }

        public void setList(List<ShoppingCartBean> list) {
            this.list = list;
        }

    }
}
