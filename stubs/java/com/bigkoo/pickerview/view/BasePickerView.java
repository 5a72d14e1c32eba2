/**
 * Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): a plain bottom Dialog with a cancel button, a title,
 * a confirm button and a row of NumberPicker columns. Confirm calls returnData() (which reports the selection to the
 * listener) and dismisses; tests can call returnData() themselves.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final TextView btnSubmit;
    private final LinearLayout columns;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        Context context = options.context;
        int padding = dp(context, 12);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView btnCancel = barText(context, "取消", options.textColorCancel, padding);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = barText(context, options.textContentTitle, options.textColorTitle, padding);
        title.setGravity(Gravity.CENTER);
        btnSubmit = barText(context, "确定", options.textColorConfirm, padding);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        bar.addView(btnCancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(btnSubmit);

        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This stub always shows a Dialog, whereas the library by default adds its view to the
        // activity's decor view and uses a dialog only when asked to.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public abstract void returnData();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Adds a column (and its label, if any) to the row. */
    protected NumberPicker addColumn(String label) {
        Context context = mPickerOptions.context;
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        // Text colour and size reach the columns only on Android 10 and later here, because
        // NumberPicker has no such setters before that; the library draws its own wheels and
        // applies these options on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(mPickerOptions.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                    context.getResources().getDisplayMetrics()));
        }
        columns.addView(picker);
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(mPickerOptions.textColorCenter);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent);
            columns.addView(labelView);
        }
        return picker;
    }

    private static TextView barText(Context context, String text, int color, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
