package com.gl.android.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 单指拖动、双指缩放的触摸解码，结果交给四个回调。
 * onDrag: the previous point, the new x/y, and the move point (the finger position, or with
 * isStartAtCenter a point that starts at the view centre and follows the drag, kept inside the
 * view). onScale: the finger midpoint and the scale, 1 = no zoom, kept from one pinch to the next.
 */
public abstract class GestureTouchListener implements View.OnTouchListener {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	public boolean isStartAtCenter;

	private int mode = NONE;
	private PointF startPoint = new PointF();
	private PointF lastPoint = new PointF();
	private PointF movePoint;
	private float startDis;
	/** scale committed by the earlier pinches */
	private float baseScale = 1f;
	private float currentScale = 1f;

	public abstract void onTouch(MotionEvent event);

	public abstract void onScale(PointF current, MotionEvent event, float currentScale);

	public abstract void onDrag(View view, PointF current, float deltaX, float deltaY, PointF moveScale);

	public abstract void onUP(PointF drag, PointF start, MotionEvent event, float currentScale);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		onTouch(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			startPoint.set(event.getX(), event.getY());
			lastPoint.set(event.getX(), event.getY());
			if (movePoint == null) {
				movePoint = isStartAtCenter ? new PointF(v.getWidth() / 2f, v.getHeight() / 2f)
						: new PointF(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				if (isStartAtCenter) {
					movePoint.set(clamp(movePoint.x + event.getX() - lastPoint.x, v.getWidth()),
							clamp(movePoint.y + event.getY() - lastPoint.y, v.getHeight()));
				} else {
					movePoint.set(event.getX(), event.getY());
				}
				onDrag(v, new PointF(lastPoint.x, lastPoint.y), event.getX(), event.getY(), movePoint);
				lastPoint.set(event.getX(), event.getY());
			} else if (mode == ZOOM) {
				currentScale = baseScale * distance(event) / startDis;
				onScale(mid(event), event, currentScale);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDis = distance(event);
			// 两指并拢时不缩放
			if (startDis > 10f) {
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// moves are ignored until a new first finger goes down
			mode = NONE;
			baseScale = currentScale;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			baseScale = currentScale;
			onUP(movePoint, startPoint, event, currentScale);
			break;
		}
		return true;
	}

	private static float clamp(float value, float max) {
		return Math.max(0, Math.min(value, max));
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	private static PointF mid(MotionEvent event) {
		return new PointF((event.getX(1) + event.getX(0)) / 2, (event.getY(1) + event.getY(0)) / 2);
	}

}
