/*
 * Holds one manual option's id, name, ctime, promodelId and icon strings.
 */
package com.quavavel.android.bean;

public class Manual {

    public String id;
    public String name;
    public String ctime;
    public String promodelId;
    public String icon;
}
