package com.quavavel.android.ui.activity.give;

/**
 * gsonbean.ShoppingCart.Data.list 的元素，代码中未读取任何字段
 */
public class GiveBean {

}
