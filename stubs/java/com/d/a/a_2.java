// Stand-in for viewbadger's BadgeView (obfuscated name): a small red label placed over a target view.
package com.d.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class a_2 extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;

	public a_2(Context context) {
		this(context, (AttributeSet) null);
	}

	public a_2(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = dp(5);
		setPadding(pad, 0, pad, 0);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#CCFF0000"));
		bg.setCornerRadius(dp(8));
		setBackground(bg);
		setVisibility(View.GONE);
	}

	/** Wraps target in a FrameLayout in its parent and adds the badge on top (hidden until a()). */
	public a_2(Context context, View target) {
		this(context, (AttributeSet) null);
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			parent.addView(container, index, lp);
			container.addView(target);
			container.addView(this);
		}
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	/** show */
	public void a() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		// Only gravity is set, so the badge sits flush in its corner, whereas the library's
		// BadgeView also applies its horizontal and vertical badge margins (5 dp by default) here.
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
