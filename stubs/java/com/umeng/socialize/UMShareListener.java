// Stand-in for the Umeng share SDK: share result callback.
package com.umeng.socialize;

import com.umeng.socialize.d.c_2;

public interface UMShareListener {
	void onResult(c_2 platform);

	void onError(c_2 platform, Throwable t);

	void onCancel(c_2 platform);
}
