/*
 * Tracks up to a fixed number of touch pointers and turns them into a zoom scale and a pan pivot
 * for drawing an image. onPointerEvent feeds each MotionEvent into the current and previous point
 * arrays; a one-pointer move then shifts the pivot, and a two-pointer move rescales by the ratio
 * of finger distances and recomputes the offsets. setSizes should run first with real dimensions:
 * it fits the view to the image, derives the minimum scale, centres the pivot and clamps it.
 * applyToMatrix turns the resulting state into a drawing transform.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

public class PinchZoomController {

    public final ScaleSettings settings;
    /**
     * Length of both point arrays; pointers with higher indices are ignored.
     */
    public final int pointerCount;
    /**
     * A null slot means that pointer is not down; the previous slot is also null right after a
     * pointer first appears.
     */
    public final PointF[] currentPoints;
    public final PointF[] previousPoints;

    /**
     * Fitted display size set by computeFitScale, not the raw size passed to setSizes.
     */
    public int viewWidth;
    public int viewHeight;
    public Rect viewRect;

    public int imageWidth;
    public int imageHeight;

    /**
     * Zoom used for drawing; starts at -1 and becomes at least minScale once computeMinScale runs.
     */
    public float scale = -1;
    public float minScale;
    public float maxScale;

    /**
     * Screen point where the image centre is drawn.
     */
    public PointF pivot = new PointF();

    /**
     * Half of how far the scaled image exceeds the fitted view on each axis; clampCenter uses
     * these as pan limits.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Value reported by getScale and set by setScale, kept separate from scale.
     */
    public float currentScale;

    public PinchZoomController(int pointerCount, ScaleSettings settings) {
        this.pointerCount = pointerCount;

        this.settings = settings;

        this.currentPoints = new PointF[pointerCount];
        this.previousPoints = new PointF[pointerCount];

        this.minScale = settings.getMinScale();
        this.maxScale = settings.getMaxScale();
    }

    public static PointF difference(PointF point1, PointF point2) {
        return PointF.difference(point2, point1);
    }

    /**
     * Integer division, e.g. (500, 300) gives 100.
     */
    public static int halfDifference(int point1, int point2) {
        return (point1 - point2) / 2;
    }

    public static boolean isPointerUpAction(int actionMasked) {
        return actionMasked == MotionEvent.ACTION_POINTER_UP || actionMasked == MotionEvent.ACTION_UP;
    }


    public final void onTwoPointerMove() {
        if (countPointers() != 2) return;
        updateScale();
        computeOffsets();
    }

    public final void onOnePointerMove() {
        if (countPointers() != 1) return;
        final PointF movement = getPointerPosition(0);
        // Adds the pointer's movement since the last event to the pivot, panning the image.
        pivot.set(pivot.getX() + movement.getX(), pivot.getY() + movement.getY());
    }

    public final void updateScale() {
        final PointF currentVector = difference(currentPoints[0], currentPoints[1]);
        final PointF previousVector = getPointerVector(0, 1);
        if (previousVector.length() != 0) {
            // Multiplies scale by the ratio of the current to the previous finger distance, e.g.
            // fingers moving from 100 to 150 px apart turn scale 2 into 3; a zero previous
            // distance leaves scale unchanged before clamping.
            scale *= currentVector.length() / previousVector.length();
        }
        if (scale < minScale) {
            scale = minScale;
        }
        if (scale > maxScale) {
            scale = maxScale;
        }
    }

    // Vector between two pointers, taken from their previous positions when both are known.
    public final PointF getPointerVector(int pointerIndex1, int pointerIndex2) {
        final PointF point1;
        final PointF point2;
        if (previousPoints[pointerIndex1] != null && previousPoints[pointerIndex2] != null) {
            point1 = previousPoints[pointerIndex1];
            point2 = previousPoints[pointerIndex2];
        } else {
            point1 = currentPoints[pointerIndex1];
            point2 = currentPoints[pointerIndex2];
        }
        return difference(point1, point2);
    }

    public final int countPointers() {
        int result = 0;
        for (PointF point : currentPoints) {
            if (point != null) result++;
        }
        return result;
    }

    public final boolean hasPointer(int index) {
        return currentPoints[index] != null;
    }

    // Movement of a pointer since its previous position.
    public final PointF getPointerPosition(int pointerIndex) {
        // With no previous position, the current point is compared with itself.
        if (!hasPointer(pointerIndex)) return new PointF();
        final PointF point;
        if (previousPoints[pointerIndex] != null) {
            point = previousPoints[pointerIndex];
        } else {
            point = currentPoints[pointerIndex];
        }
        return PointF.difference(currentPoints[pointerIndex], point);
    }

    public float getScale() {
        return currentScale;
    }

    public final void updatePointers(MotionEvent event) {
        for (int i = 0; i < pointerCount; i++) {
            if (i < event.getPointerCount()) {
                final float x = event.getX(i);
                final float y = event.getY(i);
                // A newly seen pointer gets a current point and no previous one, so its first
                // event causes neither movement nor a scale change.
                if (currentPoints[i] == null) {
                    currentPoints[i] = new PointF(x, y);
                    previousPoints[i] = null;
                } else {
                    if (previousPoints[i] == null) {
                        previousPoints[i] = new PointF();
                    }
                    // Copied into a separate object rather than shared, so the set below does not
                    // also change the previous point.
                    previousPoints[i].copyFrom(currentPoints[i]);
                    currentPoints[i].set(x, y);
                }
            } else {
                // Slots beyond the event's pointer count are cleared.
                previousPoints[i] = null;
                currentPoints[i] = null;
            }
        }
    }

    /**
     * Fits the image aspect, or a non-zero configured initial scale used in its place, into the
     * view minus padding on both sides; e.g. a 1000x500 image in an 800x800 view with padding 10
     * has aspect 2 above 1, giving 780x390.
     */
    public final void computeFitScale(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        float scale = imageWidth / (float) imageHeight;
        final float screenScale = viewWidth / (float) viewHeight;

        final float initialScale = settings.getInitialScale();
        if (Float.compare(0f, initialScale) != 0) {
            scale = initialScale;
        }

        if (scale > screenScale) {
            this.viewWidth = viewWidth - settings.getPadding() * 2;
            this.viewHeight = (int) (this.viewWidth * (1f / scale));
        } else {
            this.viewHeight = viewHeight - settings.getPadding() * 2;
            this.viewWidth = (int) (this.viewHeight * scale);
        }
    }

    public final void computeMinScale() {
        // Smallest scale at which the image covers the fitted view on both axes; e.g. a 780x390
        // view over a 1000x500 image gives 0.78.
        minScale = Math.max(viewWidth / (float) imageWidth, viewHeight / (float) imageHeight);
        this.scale = Math.max(scale, minScale);
    }

    public final void computeOffsets() {
        // E.g. a 1000 px wide image at scale 1 in a 780 px view gives offsetX 110.
        offsetX = halfDifference((int) (imageWidth * scale), viewWidth);
        offsetY = halfDifference((int) (imageHeight * scale), viewHeight);
    }

    public void setScale(float scale) {
        this.currentScale = scale;
        this.settings.setScale(currentScale);
    }

    public final void updateViewRect() {
        // Puts the pivot at the centre of the view size passed to setSizes, since viewRect spans
        // half of each dimension.
        pivot.set(viewRect.right, viewRect.bottom);
    }

    public void setSizes(final int imageWidth, final int imageHeight, final int viewWidth, final int viewHeight) {
        currentScale = settings.getInitialScale();
        // Built from the raw view size before computeFitScale overwrites viewWidth and viewHeight.
        viewRect = new Rect(0,0,viewWidth/2, viewHeight/2);
        computeFitScale(imageWidth, imageHeight, viewWidth, viewHeight);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // Zero image dimensions skip the scale setup, which would otherwise divide by them in
        // computeMinScale.
        if (imageWidth > 0 && imageHeight > 0) {
            computeMinScale();
            computeOffsets();
            updateViewRect();
            clampCenter();
        }

    }

    public final void clampCenter() {
        if (viewRect == null) return;
        final float pivotY = pivot.getY();
        // Keeps pivot y within offsetY of the view centre, moving it to the nearer limit when
        // outside.
        if (viewRect.bottom - pivotY >= offsetY) {
            pivot.set(pivot.getX(), viewRect.bottom - offsetY);
        } else if (pivotY - viewRect.bottom >= offsetY) {
            pivot.set(pivot.getX(), viewRect.bottom + offsetY);
        }

        final float pivotX = pivot.getX();
        // Same limit on x using offsetX.
        if (pivotX <= viewRect.right - offsetX) {
            pivot.set(viewRect.right - offsetX, pivot.getY());
        } else if (pivotX > viewRect.right + offsetX) {
            pivot.set(viewRect.right + offsetX, pivot.getY());
        }
    }

    public void applyToMatrix(Matrix matrix) {
        // Translate so the image centre sits at the origin, scale about that origin, then move the
        // centre to the pivot; changing the order would scale about the image corner.
        matrix.postTranslate(-imageWidth / 2F, -imageHeight / 2F);
        matrix.postScale(scale, scale);
        matrix.postTranslate(pivot.getX(), pivot.getY());
    }

    public int getImageWidth() {
        return viewWidth;

    }

    public int getImageHeight() {
        return viewHeight;
    }

    @TargetApi(8)
    public void onPointerEvent(MotionEvent event) {
        final int actionIndex = event.getActionIndex();
        // Events whose acting pointer index is beyond the tracked count are dropped.
        if (actionIndex >= pointerCount) return;
        if (isPointerUpAction(event.getActionMasked())) {
            // A lifted pointer is cleared before the move handlers run, so the pointer count
            // reflects the remaining fingers.
            previousPoints[actionIndex] = null;
            currentPoints[actionIndex] = null;
        } else {
            updatePointers(event);
        }
        onOnePointerMove();
        onTwoPointerMove();
        // Clamping only on lift lets the image be dragged past its limits during a gesture and
        // pulled back afterwards.
        if (isPointerUpAction(event.getActionMasked())) {
            clampCenter();
        }
    }
}
