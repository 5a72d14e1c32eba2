/**
 * Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): picks a date (year, month, day, hour, minute,
 * second columns as setType asks) inside the range; setDate() sets it, returnData() reports it.
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /**
     * The columns are Android NumberPicker widgets, one for each field that type turns on and null
     * for the rest, whereas the library draws its own WheelView wheels.
     */
    private final NumberPicker[] columns = new NumberPicker[FIELDS.length];
    private Calendar selected;

    public TimePickerView(PickerOptions options) {
        super(options);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readColumns();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type[i]) {
                columns[i] = addColumn(options.labels[i]);
                columns[i].setOnValueChangedListener(listener);
            }
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        selected = (Calendar) date.clone();
        clampAndShow();
    }

    @Override
    public void returnData() {
        mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), btnSubmit);
    }

    private void readColumns() {
        Calendar date = (Calendar) selected.clone();
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (columns[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                date.set(FIELDS[i], columns[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        int day = columns[2] != null ? columns[2].getValue() : selected.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected = date;
        clampAndShow();
    }

    private void clampAndShow() {
        if (mPickerOptions.startDate != null && selected.before(mPickerOptions.startDate)) {
            selected = (Calendar) mPickerOptions.startDate.clone();
        }
        if (mPickerOptions.endDate != null && selected.after(mPickerOptions.endDate)) {
            selected = (Calendar) mPickerOptions.endDate.clone();
        }
        int firstYear = mPickerOptions.startDate != null ? mPickerOptions.startDate.get(Calendar.YEAR) : 1900;
        int lastYear = mPickerOptions.endDate != null ? mPickerOptions.endDate.get(Calendar.YEAR) : 2100;
        show(0, firstYear, lastYear, selected.get(Calendar.YEAR));
        show(1, 1, 12, selected.get(Calendar.MONTH) + 1);
        show(2, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        show(3, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        show(4, 0, 59, selected.get(Calendar.MINUTE));
        show(5, 0, 59, selected.get(Calendar.SECOND));
    }

    private void show(int column, int min, int max, int value) {
        NumberPicker picker = columns[column];
        if (picker != null) {
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(value);
        }
    }
}
