// Stand-in for AigeStudio's WheelPicker: a small vertical wheel; a drag or a tap selects an item and tells the listener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

	public interface OnItemSelectedListener {
		void onItemSelected(WheelPicker picker, Object data, int position);
	}

	/** Rows shown: the selected one in the middle. */
	private static final int VISIBLE = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final int touchSlop;
	private List data = new ArrayList();
	private boolean cyclic;
	private int selected;
	private OnItemSelectedListener listener;
	private float downY;
	private float offset;
	private boolean dragging;

	public WheelPicker(Context context) {
		this(context, null);
	}

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (36 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setData(List data) {
		this.data = data;
		if (selected >= data.size()) {
			selected = 0;
		}
		requestLayout();
		invalidate();
	}

	public List getData() {
		return data;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		for (Object o : data) {
			w = Math.max(w, (int) paint.measureText(String.valueOf(o)));
		}
		w += getPaddingLeft() + getPaddingRight();
		int h = itemHeight * VISIBLE + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = data.size();
		if (n == 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		float textOffset = -(paint.descent() + paint.ascent()) / 2f;
		int shift = (int) (offset / itemHeight);
		float rest = offset - shift * itemHeight;
		for (int row = -VISIBLE / 2 - 1; row <= VISIBLE / 2 + 1; row++) {
			int pos = index(selected - shift + row);
			if (pos < 0) {
				continue;
			}
			paint.setColor(row == 0 && !dragging ? Color.BLACK : Color.GRAY);
			canvas.drawText(String.valueOf(data.get(pos)), x, centerY + row * itemHeight + rest + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				offset = event.getY() - downY;
				invalidate();
			}
			return true;
		// A release snaps straight to the nearest row with no fling momentum, unlike the library's
		// wheel, which keeps scrolling after a fast swipe.
		case MotionEvent.ACTION_UP:
			int target;
			if (dragging) {
				target = selected - Math.round(offset / itemHeight);
			} else {
				// a tap on a row selects it
				target = selected + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
			}
			offset = 0;
			dragging = false;
			select(target);
			return true;
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			dragging = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void select(int target) {
		int pos = index(target);
		if (pos < 0) {
			pos = target < 0 ? 0 : data.size() - 1;
		}
		invalidate();
		if (pos < 0 || pos == selected) {
			return;
		}
		selected = pos;
		if (listener != null) {
			listener.onItemSelected(this, data.get(pos), pos);
		}
	}

	/** Position in data, wrapping when cyclic; -1 when out of range. */
	private int index(int pos) {
		int n = data.size();
		if (n == 0) {
			return -1;
		}
		if (cyclic) {
			return ((pos % n) + n) % n;
		}
		return pos >= 0 && pos < n ? pos : -1;
	}
}
