package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.PartBean;

/**
 * 定制部位列表 (code 128)
 */
public class Part extends ListReply<PartBean> {
}
