/*
 * Middle menu level held in MenuPart.operator. Its own operator list holds MenuFour entries, and
 * its model field is named model_file rather than modelFile.
 */
package com.quavavel.android.bean;

import java.util.ArrayList;
import java.util.List;

public class MenuThird extends MenuBase {
    public String money;
    public String pid;
    public Object model_file;
    public String sort;
    public Object stitch;
    public String remark;
    public String group;
    public String status;
    public String icon;
    public String id;
    public String title;
    public List<MenuFour> operator = new ArrayList<MenuFour>();

}
