/*
 * ImageView that draws its image clipped to the largest circle centered in the view. The path is
 * rebuilt on every draw, so it follows size changes.
 */
package com.quavavel.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class CircularImage extends ImageView {

	private final Path clip = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		clip.reset();
		// Half the shorter side, e.g. 60 for a 120×200 view, so the circle always fits.
		clip.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn later on the same canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
