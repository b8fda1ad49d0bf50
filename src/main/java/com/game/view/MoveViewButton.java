/*
 * Turns drags on an image button into direction commands for a listener. onMeasure caches the
 * button's size, and onTouchEvent records where a press began. Once a move strays more than 5 px
 * horizontally from that point, it converts the touch point's angle around the button centre into
 * one of four move types. Releasing or cancelling sends a stop order. Every move event past the
 * threshold calls the listener again, so it may receive the same direction repeatedly.
 */
package com.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.enums.GameOrderType;

public class MoveViewButton extends ImageButton {

    private float downX = 0;
    private int width;
    private int height;
    private OnMoveTouchEventListener onMoveTouchEventListener;

    public MoveViewButton(Context context) {
        super(context);
    }

    public MoveViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveViewButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are cached for onTouchEvent, which uses half of each as the centre. width / 2 is
        // integer division, so a width of 101 gives a centerX of 50.0.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, events are still consumed, so the button does nothing with them.
        if (onMoveTouchEventListener == null)
            return true;
        float centerX = width / 2;
        float centerY = height / 2;

        int eventaction = event.getAction();
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the press point counts toward the threshold, so a
                // purely vertical drag sends nothing.
                if (Math.abs(event.getX() - downX) > 5) {
                    int degres = getRotationBetweenLines(centerX, centerY, event.getX(), event.getY());
                    // Angles run clockwise from straight up. Values outside every open interval,
                    // namely 0 to 52 and the exact bounds 155, 205 and 335, fall to the last
                    // branch and send MJ_MOVE_TOP.
                    if (degres > 335 && degres < 360) {
                        onMoveTouchEventListener.onMove(GameOrderType.MJ_MOVE_TOP);

                    } else if (degres > 52 && degres < 155) {
                        onMoveTouchEventListener.onMove(GameOrderType.MJ_MOVE_RIGHT);
                    } else if (degres > 155 && degres < 205) {
                        onMoveTouchEventListener.onMove(GameOrderType.MJ_MOVE_BOTTOM);

                    } else if (degres > 205 && degres < 335) {
                        onMoveTouchEventListener.onMove(GameOrderType.MJ_MOVE_LEFT);
                    }else{
                        onMoveTouchEventListener.onMove(GameOrderType.MJ_MOVE_TOP);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancelled gesture always ends with MJ_STOP_ORDER, even
                // if no move was sent.
                onMoveTouchEventListener.onMove(GameOrderType.MJ_STOP_ORDER);
                break;
        }
        return true;
    }


    public static int getRotationBetweenLines(float centerX, float centerY, float xInView, float yInView) {

        // k1 is the slope of the horizontal line through the centre, 0 for any nonzero centerX, so
        // tmpDegree is the angle between the touch line and the horizontal, from 0 to 90. Each
        // quadrant branch maps it to degrees clockwise from up. For example, centre (50,50) and
        // touch (100,100) give k2 = 1 and tmpDegree 45, so the second branch returns 135, which
        // onTouchEvent reads as right.
        double k1 = (double) (centerY - centerY) / (2 * centerX - centerX);
        double k2 = (double) (yInView - centerY) / (xInView - centerX);
        double tmpDegree = Math.atan((Math.abs(k1 - k2)) / (1 + k1 * k2)) / Math.PI * 180;
        double result = 0;
        if (xInView > centerX && yInView < centerY) {  //第一象限
            result = 90 - tmpDegree;
        } else if (xInView > centerX && yInView > centerY) //第二象限
        {
            result = 90 + tmpDegree;
        } else if (xInView < centerX && yInView > centerY) { //第三象限
            result = 270 - tmpDegree;
        } else if (xInView < centerX && yInView < centerY) { //第四象限
            result = 270 + tmpDegree;
        } else if (xInView == centerX && yInView < centerY) {
            result = 0;
        } else if (xInView == centerX && yInView > centerY) {
            result = 180;
        }

        return (int) (result);
    }

    public void setOnMoveTouchEventListener(OnMoveTouchEventListener onMoveTouchEventListener) {
        this.onMoveTouchEventListener = onMoveTouchEventListener;
    }

    public interface OnMoveTouchEventListener {
        void onMove(GameOrderType type);
    }
}
