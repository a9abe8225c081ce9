/*
 * Base of the four menu levels; selectChildIndex is an int that starts at 0.
 */
package com.quavavel.android.bean;

public class MenuBase {

    public int selectChildIndex;

}
