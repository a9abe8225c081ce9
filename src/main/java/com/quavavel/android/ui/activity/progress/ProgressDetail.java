/*
 * Holds the parsed data object of the progress detail reply: finfo with the header fields, set
 * with the progress steps.
 */
package com.quavavel.android.ui.activity.progress;

import com.quavavel.android.bean.CustomizeProgressBean;

import java.util.List;

public class ProgressDetail {

    private ShirtInfo finfo;
    private List<CustomizeProgressBean> set;

    public ShirtInfo getFinfo() {
        return finfo;
    }

    public List<CustomizeProgressBean> getSet() {
        return set;
    }

    public void setFinfo(ShirtInfo finfo) {
        this.finfo = finfo;
    }

    public void setSet(List<CustomizeProgressBean> set) {
        this.set = set;
    }
}
