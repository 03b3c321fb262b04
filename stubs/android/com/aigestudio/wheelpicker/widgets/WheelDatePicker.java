// Stand-in for WheelPicker (not served by Maven Central): only the members this app calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Three wheels side by side (year 年, month 月, day 日). When the user stops a wheel, the picked
 * date is reported to the OnDateSelectedListener.
 */
public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {

    public interface OnDateSelectedListener {
        void onDateSelected(WheelDatePicker picker, Date date);
    }

    private final WheelPicker yearPicker;
    private final WheelPicker monthPicker;
    private final WheelPicker dayPicker;
    private final TextView textViewYear;
    private final TextView textViewMonth;
    private final TextView textViewDay;
    private int yearStart = 1900;
    private int yearEnd = 2100;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDateSelectedListener onDateSelectedListener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        yearPicker = new WheelPicker(context);
        monthPicker = new WheelPicker(context);
        dayPicker = new WheelPicker(context);
        textViewYear = label(context, "年");
        textViewMonth = label(context, "月");
        textViewDay = label(context, "日");
        addView(yearPicker);
        addView(textViewYear);
        addView(monthPicker);
        addView(textViewMonth);
        addView(dayPicker);
        addView(textViewDay);
        yearPicker.setOnItemSelectedListener(this);
        monthPicker.setOnItemSelectedListener(this);
        dayPicker.setOnItemSelectedListener(this);
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add(m);
        monthPicker.setData(months);
        updateYears();
        updateDays();
        monthPicker.setSelectedItemPosition(selectedMonth - 1);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    private void updateYears() {
        List<Integer> years = new ArrayList<>();
        for (int y = yearStart; y <= yearEnd; y++) years.add(y);
        yearPicker.setData(years);
        yearPicker.setSelectedItemPosition(selectedYear - yearStart);
    }

    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(selectedYear, selectedMonth - 1, 1);
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= max; d++) days.add(d);
        selectedDay = Math.min(selectedDay, max);
        dayPicker.setData(days);
        dayPicker.setSelectedItemPosition(selectedDay - 1);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == yearPicker) selectedYear = (Integer) data;
        else if (picker == monthPicker) selectedMonth = (Integer) data;
        else selectedDay = (Integer) data;
        if (picker != dayPicker) updateDays();
        if (onDateSelectedListener != null) onDateSelectedListener.onDateSelected(this, getCurrentDate());
    }

    public Date getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(selectedYear, selectedMonth - 1, selectedDay);
        return cal.getTime();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setYearAndMonth(int year, int month) {
        selectedYear = Math.max(yearStart, Math.min(year, yearEnd));
        selectedMonth = Math.max(1, Math.min(month, 12));
        yearPicker.setSelectedItemPosition(selectedYear - yearStart);
        monthPicker.setSelectedItemPosition(selectedMonth - 1);
        updateDays();
    }

    public int getYearStart() {
        return yearStart;
    }

    public void setYearStart(int start) {
        yearStart = start;
        selectedYear = Math.max(selectedYear, yearStart);
        updateYears();
    }

    public int getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(int end) {
        yearEnd = end;
        selectedYear = Math.min(selectedYear, yearEnd);
        updateYears();
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(int year) {
        setYearAndMonth(year, selectedMonth);
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int month) {
        setYearAndMonth(selectedYear, month);
    }

    public TextView getTextViewYear() {
        return textViewYear;
    }

    public TextView getTextViewMonth() {
        return textViewMonth;
    }

    public TextView getTextViewDay() {
        return textViewDay;
    }

    /**
     * Gives a plain WheelPicker here, because the three wheels are built as WheelPickers; the
     * library's method returns its WheelDayPicker.
     */
    public WheelPicker getWheelDayPicker() {
        return dayPicker;
    }

    public void setCurtain(boolean hasCurtain) {
        yearPicker.setCurtain(hasCurtain);
        monthPicker.setCurtain(hasCurtain);
        dayPicker.setCurtain(hasCurtain);
    }

    public boolean isCyclic() {
        return yearPicker.isCyclic();
    }

    public void setCyclic(boolean isCyclic) {
        yearPicker.setCyclic(isCyclic);
        monthPicker.setCyclic(isCyclic);
        dayPicker.setCyclic(isCyclic);
    }

    public void setAtmospheric(boolean hasAtmospheric) {
        yearPicker.setAtmospheric(hasAtmospheric);
        monthPicker.setAtmospheric(hasAtmospheric);
        dayPicker.setAtmospheric(hasAtmospheric);
    }

    public boolean isCurved() {
        return yearPicker.isCurved();
    }

    public void setCurved(boolean isCurved) {
        yearPicker.setCurved(isCurved);
        monthPicker.setCurved(isCurved);
        dayPicker.setCurved(isCurved);
    }

    public int getCurtainColor() {
        return yearPicker.getCurtainColor();
    }

    public void setCurtainColor(int color) {
        yearPicker.setCurtainColor(color);
        monthPicker.setCurtainColor(color);
        dayPicker.setCurtainColor(color);
    }

    public int getItemTextColor() {
        return yearPicker.getItemTextColor();
    }

    public void setItemTextColor(int color) {
        yearPicker.setItemTextColor(color);
        monthPicker.setItemTextColor(color);
        dayPicker.setItemTextColor(color);
    }

    public int getSelectedItemTextColor() {
        return yearPicker.getSelectedItemTextColor();
    }

    public void setSelectedItemTextColor(int color) {
        yearPicker.setSelectedItemTextColor(color);
        monthPicker.setSelectedItemTextColor(color);
        dayPicker.setSelectedItemTextColor(color);
    }
}
