/*
 * Carries an area code and a detailed address, both defaulting to empty strings.
 */
package com.quavavel.android.bean;

public class EventEditAddress {
    public String arnea = "";//区域编号
    public String address = "";//详细地址
}
