/*
 * Carries one order number string given to its constructor.
 */
package com.quavavel.android.bean;

public class GoYuyue {

    public String orderNumber;

    public GoYuyue(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
