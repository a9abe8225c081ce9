/*
 * Named group holding a list of Info entries under gInfo, with plain getters and setters.
 */
package com.quavavel.android.ui.activity.goods;

import java.util.List;

public class Sku {
    private String name;
    private List<Info> gInfo;

    public List<Info> getgInfo() {
        return gInfo;
    }

    public String getName() {
        return name;
    }

    public void setgInfo(List<Info> gInfo) {
        this.gInfo = gInfo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
