package com.quavavel.android.gsonbean;

import com.quavavel.android.bean.MarkBean;

/**
 * 量体数据列表 (code 150)
 */
public class Mark extends ListReply<MarkBean> {
}
