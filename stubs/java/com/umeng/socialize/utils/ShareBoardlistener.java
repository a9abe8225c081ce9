// Stand-in for the Umeng share SDK: share board click callback.
package com.umeng.socialize.utils;

import com.umeng.socialize.d.c_2;
import com.umeng.socialize.g.a_2;

public interface ShareBoardlistener {
	void onclick(a_2 snsPlatform, c_2 media);
}
