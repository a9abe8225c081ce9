/*
 * Plain holder for one color option's id, name, ctime, colorCode and icon.
 */
package com.quavavel.android.bean;

public class Color {

    public String id;
    public String name;
    public String ctime;
    public String colorCode;
    public String icon;

}
