/*
 * Plain holder for a goods detail response: a result code, a message code and the NewGoodsDetail
 * payload under data, each with a getter and setter.
 */
package com.quavavel.android.ui.activity.goods;

public class GoodsDetailGson {
    private int resCode;
    private int msgcode;
    private NewGoodsDetail data;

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

    public NewGoodsDetail getData() {
        return data;
    }

    public void setData(NewGoodsDetail data) {
        this.data = data;
    }
}
