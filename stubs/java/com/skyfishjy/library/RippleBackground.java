// Stand-in for skyfishjy's RippleBackground (a() = startRippleAnimation): a RelativeLayout that draws fading rings behind its children.
package com.skyfishjy.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {

	private static final int RIPPLES = 3;
	private static final float SCALE = 6f;
	private static final long DURATION = 3000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ValueAnimator animator;

	public RippleBackground(Context context) {
		this(context, null);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Color, radius, ripple count, duration and scale are fixed here, while skyfishjy's view
		// reads them from its rb_ attributes in the AttributeSet.
		paint.setColor(Color.parseColor("#0099CC"));
		radius = 32 * getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	/** startRippleAnimation */
	public void a() {
		if (animator != null) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animator == null) {
			return;
		}
		float t = (Float) animator.getAnimatedValue();
		for (int i = 0; i < RIPPLES; i++) {
			float phase = (t + (float) i / RIPPLES) % 1f;
			paint.setAlpha((int) (255 * (1f - phase)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (1f + (SCALE - 1f) * phase), paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		super.onDetachedFromWindow();
	}
}
