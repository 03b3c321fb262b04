/*
 * Animates a stroked spinner in four repeating phases: a short segment runs twice along a
 * near-full outer circle, then that circle grows in, then an inner circle and a joining line are
 * revealed backwards from their end. init builds the paint and both arc paths. Each animator
 * update rebuilds segmentPath from one arc through the shared PathMeasure, and draw only strokes
 * segmentPath. Each repeat moves phase forward, and init must run before the first update or draw.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

public class ArcSpinnerDrawable extends SpinnerBase {

    public Paint paint;
    /**
     * Current phase, 0 to 3; onAnimationRepeat advances it and wraps 3 back to 0.
     */
    public int phase = 0;
    public float radius;
    public Path segmentPath;
    public Path outerArcPath;
    public Path arcPath;
    public PathMeasure pathMeasure;

    /**
     * Empties the visible segment before phases 0 to 2 refill it; phase 3 skips this, so its
     * segments are added on top of the full outer circle that phase 2 left.
     */
    public final void resetSegment(){
        segmentPath.reset();
        segmentPath.lineTo(0,0);
    }

    public final void buildArcs(){
        float ratio = 0.4f;
        float arcLength = 359.9f;
        float initialAngle = 45f;
        float innerRadius = radius * ratio;


        outerArcPath = new Path();
        RectF arcBox = new RectF(
                getCenterX() - radius,
                getCenterY() - radius,
                getCenterX() + radius,
                getCenterY() + radius
        );
        outerArcPath.addArc(arcBox, initialAngle, arcLength);
        pathMeasure.setPath(outerArcPath, false);
        float[] out = new float[2];
        // Distance 0 gives the outer arc's start point, at 45 degrees, which the inner path later
        // joins with a straight line.
        pathMeasure.getPosTan(0f, out, null);

        arcPath = new Path();
        //the inner arc
        arcBox = new RectF(
                getCenterX() - innerRadius,
                getCenterY() - innerRadius,
                getCenterX() + innerRadius,
                getCenterY() + innerRadius
        );
        arcPath.addArc(arcBox, initialAngle, arcLength);
        // Links the inner arc's end to the outer arc's start, so reading arcPath backwards shows
        // this line first, then the inner arc.
        arcPath.lineTo(out[0], out[1]);
    }

    public final void initPaths(){
        segmentPath = new Path();
        pathMeasure = new PathMeasure();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15);
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setInterpolator(ValueAnimator mAnimator) {
        // Replaces whatever interpolator the animator had, so every phase eases out.
        mAnimator.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(segmentPath, paint);
    }

    @Override
    public void init(Context context) {
        radius = getBaseRadius();
        initPaint();

        initPaths();
        // buildArcs reads radius and the PathMeasure, so both must be set up before it runs.
        buildArcs();
    }

    // Phases 0 and 1 run a segment along the outer arc, phase 2 draws the outer arc,
    // phase 3 draws the inner path from its end backwards.
    @Override
    public void onAnimationUpdate(ValueAnimator animator, float animatedFraction) {
        switch(phase){
            case 3: {
                pathMeasure.setPath(arcPath, false);
                float pathLength = pathMeasure.getLength();
                // Start moves from the full length down to 0 as the fraction grows, revealing the
                // path from its end; e.g. fraction 0.25 on length 400 keeps 300 to 400.
                float segmentStart = pathLength * (1f - animatedFraction);
                pathMeasure.getSegment(segmentStart, pathLength, segmentPath, true);
                break;
            }

            case 0:
            case 1: {
                float cycleLength = 200f;
                // multiplier rises from 0 at fraction 0 to 0.5 at fraction 0.5 and falls back to
                // 0, so the segment is 200*multiplier long: 0, then 100, then 0.
                double curve = Math.abs(animatedFraction - .5);
                double multiplier =(0.5 - curve);

                resetSegment();

                pathMeasure.setPath(outerArcPath, false);
                float pathLength = pathMeasure.getLength();

                float end = pathLength * animatedFraction;
                // Start goes below 0 when the arc is shorter than 200, e.g. length 100 at fraction
                // 0.25 gives end 25 and start -25, which getSegment clamps to 0.
                float start = (float)(end - (cycleLength * multiplier));

                pathMeasure.getSegment(start, end, segmentPath, true);
                break;
            }

            case 2: {
                resetSegment();

                pathMeasure.setPath(outerArcPath, false);
                float pathLength = pathMeasure.getLength();
                float segmentEnd = pathLength * animatedFraction;
                // Grows from the outer arc's start, so at fraction 1 the whole circle sits in
                // segmentPath for phase 3 to build on.
                pathMeasure.getSegment(0, segmentEnd, segmentPath, true);
                break;
            }

        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        phase++;
        if(phase > 3){ phase = 0; }
    }


    @Override
    public void onStop() {

    }


}
