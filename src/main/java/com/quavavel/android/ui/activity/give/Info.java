/*
 * One gift record: id, name and a creation time kept as a string. Parse the time before formatting
 * it as a date.
 */
package com.quavavel.android.ui.activity.give;

/**
 * 赠送记录 (code 206 的 data 元素)
 */
public class Info {
    private String id;
    private String name;
    private String create_date;//秒

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreate_date() {
        return create_date;
    }
}
