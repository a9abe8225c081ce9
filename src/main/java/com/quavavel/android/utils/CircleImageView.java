/*
 * ImageView that draws its image clipped to the largest centered circle, with an optional ring
 * inside that circle. onDraw rebuilds the clip path on every draw, so it follows size changes.
 * Both setters call invalidate, so a change in color or width is drawn at once.
 */
package com.quavavel.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，可带边框
 */
public class CircleImageView extends ImageView {

	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * At 0 no ring is drawn and the clip uses the full radius.
	 */
	private int borderWidth = 0;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The default ring color is opaque black.
		borderPaint.setColor(0xFF000000);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	/**
	 * Width in pixels; the border is drawn inside the circle.
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clip.reset();
		// The image is shrunk by the border width so the ring does not cover it. For example, in a
		// 100×80 view the radius is 40; with a border of 4 the image is clipped at 36.
		clip.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		// save and restore limit the clip to the image, so the ring below is drawn outside it.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// The stroke is centered on its path, so a radius of 38 with width 4 spans from 36 to
			// 40 and stays inside the view.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
