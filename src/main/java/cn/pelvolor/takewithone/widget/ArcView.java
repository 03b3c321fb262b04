/*
 * Draws a gauge made of a 270-degree gray track that starts at 135 degrees, with a colored
 * progress arc on top of it. setProgress (or setValue) clamps the value to max, picks the arc
 * color from fixed progress bands and starts animateSweep. Each animation frame writes
 * progressSweep and requests a redraw, and onDraw then paints both arcs from the shared
 * startAngle, sweepAngle, progressSweep and progressColor fields.
 */
package cn.pelvolor.takewithone.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ArcView extends View {


    public float startAngle = 135f;
    public float sweepAngle = 270f;
    /**
     * Degrees of the progress arc that are actually drawn, from 0 up to sweepAngle; only animation
     * frames change it.
     */
    public float progressSweep = 0f;
    /**
     * Treated as dp for the paint stroke, but drawArcs uses this raw value as an inset.
     */
    public float strokeWidth = 10f;
    public Paint paint;
    public int progressColor = 0;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /** setProgress under the name the training card's handler calls it by. */
    public void setValue(int min, int max, int progress) {
        setProgress(min, max, progress);
    }

    /**
     * The color bands use the raw progress, not its ratio to max: with max 120 and progress 60 the
     * color comes from the 55–69 band, while the arc ends at 60 / 120 * 270 = 135 degrees.
     */
    public void setProgress(int min, int max, int progress) {
        if (progress > max) {
            progress = max;
        }
       if (progress < 40) {
            progressColor = Color.parseColor("#00aaff");
        } else if (progress >= 40 && progress <= 54) {
            progressColor = Color.parseColor("#a055fe");
        } else if (progress >= 55 && progress <= 69) {
            progressColor = Color.parseColor("#00a312");
        } else if (progress >= 70 && progress <= 79) {
            progressColor = Color.parseColor("#b1dd00");
        } else if (progress >= 80 && progress <= 89) {
            progressColor = Color.parseColor("#ff9601");
        } else if (progress >= 90) {
            progressColor = Color.parseColor("#ed1c00");
        }

        // Each call starts from 0, so the arc regrows from the start angle instead of from its
        // previous sweep.
        animateSweep(0, ((float) progress / max) * sweepAngle, 10);
    }

    public final void animateSweep(float start, float end, int duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setTarget(progressSweep);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressSweep = (Float) animation.getAnimatedValue();
                // postInvalidate requests a redraw from any thread, and onDraw then reads the new
                // progressSweep.
                postInvalidate();
            }
        });
        valueAnimator.start();
    }


    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setAlpha(100);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(strokeWidth));
    }


    public final void drawArcs(Canvas canvas) {
        float canvasWidth = getWidth();
        float canvasHeight = getHeight();
        float pading = dpToPx(5f);
        // The stroke is centered on the oval edge, so the oval is inset to keep the thick arc
        // inside the view.
        RectF oval = new RectF(strokeWidth + pading, strokeWidth + pading, canvasWidth - strokeWidth - pading, canvasHeight - strokeWidth);
        paint.setColor(Color.parseColor("#2f2f2f"));
        // The track is drawn first so the progress arc paints over it, using the same paint and
        // oval.
        canvas.drawArc(oval, startAngle,
                sweepAngle, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(oval, startAngle, progressSweep, false, paint);
    }

    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display density, so at density 2.0 a value of 10 dp gives 20 px.
        return dp * displayMetrics.density;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        drawArcs(canvas);
    }
}
