package com.gl.android.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtils {

	public static float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics());
	}

}
