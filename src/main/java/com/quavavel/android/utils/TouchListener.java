/*
 * Turns touches on a view into native calls that move a cloth model. One finger rotates it through
 * GL2JNILib.rotateCloth, and two fingers pinch it along Z through GL2JNILib.setClothPos. The mode
 * field carries the gesture state from the down events to the move events. mCurrentZ keeps the
 * committed depth, and mEndScale keeps the uncommitted offset of the current pinch.
 */
package com.quavavel.android.utils;

import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.gl2jni.GL2JNILib;

    /**
     * 衣服模型的触摸处理：单指旋转，双指缩放
     */
    public final class TouchListener implements View.OnTouchListener {

        /** 双指缩放得到的Z轴偏移量 */
         private  float mEndScale;
        /** 用于记录开始时候的坐标位置 */
        private PointF startPoint = new PointF();
        private static final int DRAG = 1;// 拖动 
        private static final int ZOOM = 2;// 放大 
        /**
         * Zero means idle, so move events are ignored until a new down event sets DRAG or ZOOM.
         */
        private int mode = 0;// 初始状态
        /**
         * The committed depth that each pinch offset is added to.
         */
        private float mCurrentZ = -18.0f;
        private float startDis;
        private PointF midPoint;// 中心点
 
        @Override 
        public boolean onTouch(View v, MotionEvent event) {
            /** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */ 
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 手指压下屏幕 
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // 记录触点当前位置 
                startPoint.set(event.getX(), event.getY());
                break; 
                // 手指在屏幕上移动，改事件会被不断触发 
            case MotionEvent.ACTION_MOVE:
                // 拖动
                if (mode == DRAG) {
                    float dx = event.getX() - startPoint.x; // 得到x轴的移动距离  
                    float dy = event.getY() - startPoint.y; // 得到y轴的移动距离  
                   Log.e("mzf", "rotateCloth==="+(dx/100.0f) );

                    float r = 5.0f;
                    
                    GL2JNILib.rotateCloth( dx/r);
                    // Resetting the anchor makes each move send only the change since the last
                    // event; a 50 px drag becomes rotateCloth(10).
                    startPoint.set(event.getX(), event.getY());
                }
                // 缩放
                else if (mode == ZOOM) { 
                    float endDis = distance(event);// 结束距离 
                    // With startDis 200 and endDis 300, scale is 1.5 and mEndScale is 1.0, so Z
                    // becomes -17 from the initial -18.
                    float scale = endDis/ startDis;// 得到缩放倍数 
                     mEndScale =( scale-1.0f)*2;
                    
                    // Y stays at -13, and Z is previewed from the committed depth without changing
                    // it yet.
                    GL2JNILib.setClothPos(0.0f, -12.0f - 1.0f, mCurrentZ + mEndScale);
                    
                    Log.e("mzf","scale"+ mEndScale);
                }
                break; 
            // 手指离开屏幕 
            case MotionEvent.ACTION_UP:

                mode = 0;
                // Adds the last pinch offset to the committed depth.
                mCurrentZ += mEndScale;

                break; 
            // 当触点离开屏幕，但是屏幕上还有触点(手指) 
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                mCurrentZ += mEndScale;
                // Clearing the offset here stops the later ACTION_UP from adding the same pinch a
                // second time.
                mEndScale = 0;
                break; 
            // 当屏幕上已经有触点(手指)，再有一个触点压下屏幕 
            case MotionEvent.ACTION_POINTER_DOWN:
                // After one finger lifts, mode stays idle, so the remaining finger does not rotate
                // until a fresh ACTION_DOWN.
                mode = ZOOM; 
                /** 计算两个手指间的距离 */
                startDis = distance(event);
                /** 两个手指之间的距离大于10个像素时才记录中心点 */
                if (startDis > 10f) { // 两个手指并拢在一起的时候像素大于10 
                    midPoint = mid(event);
                } 
                break; 
            } 
            // Consuming every event keeps the move and up events of the gesture coming to this
            // listener.
            return true; 
        } 
 
        /** 两点距离 */
        public static float distance(MotionEvent event) {
            // Reads pointers 0 and 1, so it needs at least two pointers down; an offset of (3, 4)
            // gives 5.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            // sqrt开根号  
            return FloatMath.sqrt(x * x + y * y);
        } 
 
        /** 中心点 */
        public static PointF mid(MotionEvent event) {
            float midx = event.getX(1) + event.getX(0);
            float midy = event.getY(1) + event.getY(0);
            return new PointF(midx / 2, midy / 2);
        } 
    }
