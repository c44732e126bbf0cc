/*
 * Turns one view's touch stream into swipe callbacks. The constructor installs itself as the
 * view's touch listener, which replaces any listener set earlier; the callback is supplied
 * afterwards through setOnSwipeListener. Each gesture is judged only from its down and up points,
 * and the path in between is ignored.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the touches on one view and reports each swipe with its direction and a step count:
 * one step per STEP_DP of horizontal (or vertical) travel, at least 1. A move shorter than
 * MIN_DISTANCE_DP is not a swipe.
 */
public class SwipeDetector implements View.OnTouchListener {

    public interface onSwipeEvent {
        void SwipeEventDetected(View v, SwipeTypeEnum SwipeType, int n_swipe);
    }

    public enum SwipeTypeEnum {
        RIGHT_TO_LEFT, LEFT_TO_RIGHT, TOP_TO_BOTTOM, BOTTOM_TO_TOP
    }

    static final int MIN_DISTANCE_DP = 40;
    static final int STEP_DP = 100;

    private View v;
    private onSwipeEvent swipeEventListener;
    /**
     * Where the last ACTION_DOWN landed, in view coordinates; ACTION_UP measures from here.
     */
    private float downX, downY;

    public SwipeDetector(View v) {
        this.v = v;
        v.setOnTouchListener(this);
    }

    public void setOnSwipeListener(onSwipeEvent listener) {
        swipeEventListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down is what lets this listener receive the rest of the
                // gesture, including the up event.
                return true;
            case MotionEvent.ACTION_UP:
                float density = v.getResources().getDisplayMetrics().density;
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // The longer axis is used for both the threshold and the step count, so a diagonal
                // drag is measured by its larger component.
                float distance = Math.max(Math.abs(deltaX), Math.abs(deltaY));
                if (distance < MIN_DISTANCE_DP * density) {
                    return false;
                }
                // At density 2, a 450 px drag gives 450 / 200 = 2.25, so 2 steps. An 85 px drag
                // passes the 80 px minimum but gives 0, which is raised to 1.
                int n_swipe = Math.max(1, (int) (distance / (STEP_DP * density)));
                SwipeTypeEnum type;
                // A tie between the axes counts as horizontal.
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    type = (deltaX > 0) ? SwipeTypeEnum.LEFT_TO_RIGHT : SwipeTypeEnum.RIGHT_TO_LEFT;
                } else {
                    type = (deltaY > 0) ? SwipeTypeEnum.TOP_TO_BOTTOM : SwipeTypeEnum.BOTTOM_TO_TOP;
                }
                if (swipeEventListener != null) {
                    swipeEventListener.SwipeEventDetected(v, type, n_swipe);
                }
                return true;
        }
        return false;
    }
}
