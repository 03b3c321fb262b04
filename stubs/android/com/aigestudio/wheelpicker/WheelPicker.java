// Stand-in for WheelPicker (not served by Maven Central): only the members this app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the selected item sits in the middle row, a drag scrolls the wheel
 * and, on release, it stops on the nearest item and reports it to the OnItemSelectedListener.
 * Setting the position from code reports nothing.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Fixed at five rows here; the library sets the count with setVisibleItemCount.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<?> data = new ArrayList<>();
    private int selectedItemPosition;
    /** Pixels the wheel has been dragged beyond the selected item (positive: towards later items). */
    private float scrollOffset;
    private float lastY;
    private int itemTextColor = Color.parseColor("#888888");
    private int selectedItemTextColor = Color.BLACK;
    private int curtainColor = Color.parseColor("#88FFFFFF");
    private boolean curtain;
    private boolean cyclic;
    private boolean atmospheric;
    private boolean curved;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is fixed here and the attrs are never read, whereas the library reads text
        // size, colours and other settings from XML attributes.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data != null ? data : new ArrayList<>();
        scrollOffset = 0;
        selectedItemPosition = clamp(selectedItemPosition);
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /** animated is accepted for the callers; the wheel moves to the position at once. */
    public void setSelectedItemPosition(int position, boolean animated) {
        selectedItemPosition = clamp(position);
        scrollOffset = 0;
        invalidate();
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public int getCurtainColor() {
        return curtainColor;
    }

    /** Colour of the band behind the selected row; drawn only when setCurtain(true). */
    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    public boolean hasCurtain() {
        return curtain;
    }

    public void setCurtain(boolean hasCurtain) {
        curtain = hasCurtain;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** A cyclic wheel runs on from the last item to the first. */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public boolean hasAtmospheric() {
        return atmospheric;
    }

    /** Rows fade the further they are from the middle. */
    public void setAtmospheric(boolean hasAtmospheric) {
        atmospheric = hasAtmospheric;
        invalidate();
    }

    public boolean isCurved() {
        return curved;
    }

    /** Rows shrink the further they are from the middle, like the face of a drum. */
    public void setCurved(boolean isCurved) {
        curved = isCurved;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private int clamp(int position) {
        if (data.isEmpty()) return 0;
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private float itemHeight() {
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = paint.measureText("0000");
        for (Object item : data) textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + (int) paint.getTextSize();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        if (curtain) {
            paint.setColor(curtainColor);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        }
        int size = data.size();
        if (size == 0) return;
        float scroll = selectedItemPosition * itemHeight + scrollOffset;
        int first = (int) Math.floor((scroll - centerY) / itemHeight) - 1;
        int last = (int) Math.ceil((scroll + getHeight() - centerY) / itemHeight) + 1;
        float baseTextSize = paint.getTextSize();
        float half = getHeight() / 2f;
        for (int k = first; k <= last; k++) {
            if (!cyclic && (k < 0 || k >= size)) continue;
            int index = ((k % size) + size) % size;
            float y = centerY + k * itemHeight - scroll;
            float distance = Math.min(1f, Math.abs(y - centerY) / half);
            boolean selected = Math.abs(y - centerY) < itemHeight / 2f;
            paint.setColor(selected ? selectedItemTextColor : itemTextColor);
            if (atmospheric) paint.setAlpha((int) (Color.alpha(paint.getColor()) * (1f - 0.7f * distance)));
            // Curved only shrinks the text here; the library's curved wheel tilts each row with a
            // 3D Camera transform.
            if (curved) paint.setTextSize(baseTextSize * (1f - 0.3f * distance));
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(data.get(index)), centerX, baseline, paint);
            paint.setTextSize(baseTextSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps at once to the nearest row, with no fling and no animation; the
                // library keeps scrolling with the fling velocity and settles through a Scroller.
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Stops on the item nearest to the middle row and reports it if the position changed. */
    private void settle() {
        int size = data.size();
        int target = selectedItemPosition + Math.round(scrollOffset / itemHeight());
        target = cyclic ? ((target % size) + size) % size : clamp(target);
        boolean changed = target != selectedItemPosition;
        selectedItemPosition = target;
        scrollOffset = 0;
        invalidate();
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(target), target);
        }
    }
}
