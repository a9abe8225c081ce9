package com.quavavel.android.custom;

/**
 * MenuModel.data 的元素 (一级菜单)，代码中未读取任何字段
 */
public class FirstLevelModel {

}
