/*
 * Gift-record reply. data is a bare array of Info, next to the status code.
 */
package com.quavavel.android.ui.activity.give;

import java.util.List;

/**
 * 赠送记录列表 (code 206)
 */
public class InfoList {

    private int msgcode;
    private List<Info> data;

    public int getMsgcode() {
        return msgcode;
    }

    public List<Info> getData() {
        return data;
    }
}
