/*
 * Deepest menu level, held in MenuThird.operator; it has no child list and adds vip_price beside
 * money.
 */
package com.quavavel.android.bean;

public class MenuFour extends MenuBase {
    public String money;
    public String pid;
    public Object modelFile;
    public String sort;
    public Object stitch;
    public String remark;
    public String group;
    public String status;
    public String icon;
    public String id;
    public String title;
    public String vip_price;

}
