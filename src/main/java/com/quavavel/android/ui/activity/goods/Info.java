/*
 * One selectable option with an id and a display name, both strings.
 */
package com.quavavel.android.ui.activity.goods;

/**
 * Sku.gInfo 的元素：一个颜色或尺码选项
 */
public class Info {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
