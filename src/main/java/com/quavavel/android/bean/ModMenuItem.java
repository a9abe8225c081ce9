/*
 * Flat menu entry with id, title, icon, money, sort, group and status strings. modelFiles starts
 * as an empty list, and stitch is an untyped Object.
 */
package com.quavavel.android.bean;

import java.util.ArrayList;
import java.util.List;

public class ModMenuItem {

    public String id;
    public String title;
    public String icon;
    public String money;
    public String pid;
    public String sort;
    public String modelFile;
    public List<String> modelFiles = new ArrayList<String>();
    public Object stitch;
    public String remark;
    public String group;
    public String status;

}
