/**
 * Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): picks one item per level from up to three linked
 * lists (each item shown by its toString()); returnData() reports the picked indexes.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker[] columns = new NumberPicker[3];
    private final int[] selected = new int[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < columns.length; i++) {
            final int level = i;
            columns[i] = addColumn(null);
            columns[i].setVisibility(View.GONE);
            columns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[level] = newVal;
                    showColumns();
                }
            });
        }
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        showColumns();
    }

    @Override
    public void returnData() {
        // A null optionsSelectListener throws here, while the library skips the call; the view
        // passed is always btnSubmit, where the library passes the clicked view.
        mPickerOptions.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], btnSubmit);
    }

    private void showColumns() {
        selected[0] = showColumn(0, options1Items);
        List<T> level2 = options2Items != null && selected[0] < options2Items.size()
                ? options2Items.get(selected[0]) : null;
        selected[1] = showColumn(1, level2);
        List<List<T>> level3Group = options3Items != null && selected[0] < options3Items.size()
                ? options3Items.get(selected[0]) : null;
        List<T> level3 = level3Group != null && selected[1] < level3Group.size() ? level3Group.get(selected[1]) : null;
        selected[2] = showColumn(2, level3);
    }

    /** Shows the items in the column and returns the selected index, kept inside the list. */
    private int showColumn(int level, List<T> items) {
        NumberPicker column = columns[level];
        if (items == null || items.isEmpty()) {
            column.setVisibility(View.GONE);
            return 0;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Items are shown by toString() only; the library shows getPickerViewText() for items
            // that implement IPickerViewData.
            names[i] = String.valueOf(items.get(i));
        }
        int index = Math.max(0, Math.min(selected[level], names.length - 1));
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(names.length - 1);
        column.setDisplayedValues(names);
        column.setValue(index);
        column.setVisibility(View.VISIBLE);
        return index;
    }
}
