/*
 * Contract for a swipeable view: it moves content between positions, consumes motion events,
 * toggles and reports whether swiping is allowed or active, notifies a listener of swipe events,
 * and supplies animator update listeners per action.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

public interface SwipeBehavior {
    void moveContent(int action, int from, int to);

    boolean isSwipeActive();

    void handleMotionEvent(MotionEvent event);

    void setSwipeEnabled(boolean b);

    boolean canSwipe();

    void notifySwipe(SwipeEvent event, View mSwipeView, View mContentView);

    void setListener(SwipeListener listener);

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int action);

    View getContentView();

    View getView();
}
