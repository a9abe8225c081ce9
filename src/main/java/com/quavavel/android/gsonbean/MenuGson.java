package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.MenuTwo;

/**
 * 部位选项列表 (code 129)
 */
public class MenuGson extends ListReply<MenuTwo> {
}
