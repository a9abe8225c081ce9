/*
 * Holds an integer status plus info and url strings, all of them public.
 */
package com.quavavel.android.bean;

public class JSONFormat {

    public int status;
    public String info;
    public String url;
}
