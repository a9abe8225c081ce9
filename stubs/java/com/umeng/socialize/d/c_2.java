// Stand-in for the Umeng share SDK (obfuscated SHARE_MEDIA): the platforms the code names.
package com.umeng.socialize.d;

public enum c_2 {
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
