/*
 * Menu level held in MenuStyle.parts. Its operator list holds MenuThird children and starts empty,
 * while selectChildIndex comes from MenuBase.
 */
package com.quavavel.android.bean;

import java.util.ArrayList;
import java.util.List;

public class MenuPart extends MenuBase {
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

    public List<MenuThird> operator = new ArrayList<MenuThird>();

}
