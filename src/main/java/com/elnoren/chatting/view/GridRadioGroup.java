package com.elnoren.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

public class GridRadioGroup extends GridLayout {
    /**
     * Guard raised while this class changes buttons itself, so the shared listener ignores those
     * changes.
     */
    private boolean ignoreCheckChange = false;
    //RadioGroup的孩子RadioButton被选中的ID，初始没被选中是-1
    private int checkedId = -1;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private HierarchyChangeDelegate hierarchyDelegate;

    /**
     * 代码编码的时候
     * @param context
     */
    public GridRadioGroup(Context context) {
        super(context);
        initListeners();
    }

    /**
     * 在布局文件inflate的时候
     * @param context
     * @param attrs
     */
    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListeners();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Handles buttons that are already checked when added, since the check listener is
        // attached only later, during super.addView.
        if(child instanceof RadioButton)
        {
            RadioButton rb = (RadioButton) child;

            if(rb.isChecked())
            {
                ignoreCheckChange = true;
                // Unchecks the button recorded earlier so only the new one stays checked.
                if (checkedId != -1)
                    setButtonChecked(checkedId, false);

                ignoreCheckChange = false;
                setCheckedId(rb.getId());
            }
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file

        if (checkedId != -1) {
            ignoreCheckChange = true;
            setButtonChecked(checkedId, true);
            ignoreCheckChange = false;
            setCheckedId(checkedId);
        }
    }

    private void setButtonChecked(int id, boolean checked) {
        View view = findViewById(id);
        // Ids that do not resolve to a RadioButton are ignored.
        if (view != null && view instanceof RadioButton)
            ((RadioButton) view).setChecked(checked);
    }

    private void setCheckedId(int id) {
        checkedId = id;
    }

    public int getCheckedId() {
        return checkedId;
    }

    private void initListeners()
    {
        checkedChangeListener = new CheckedChangeListener();
        hierarchyDelegate = new HierarchyChangeDelegate();
        // The delegate is installed on the superclass directly so the override below cannot
        // replace it.
        super.setOnHierarchyChangeListener(hierarchyDelegate);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener)
    {
        // Stores the caller's listener in the delegate instead, so id and listener setup still
        // happen.
        hierarchyDelegate.listener = listener;
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes made by this class itself stop here.
            if (ignoreCheckChange)
                return;

            ignoreCheckChange = true;
            // For example, with id 5 checked and a tap on id 7: id 5 is unchecked while the guard
            // is up, so its own callback returns early, and checkedId becomes 7.
            if (checkedId != -1)
                setButtonChecked(checkedId, false);

            ignoreCheckChange = false;
            final int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    private class HierarchyChangeDelegate implements ViewGroup.OnHierarchyChangeListener
    {
        private OnHierarchyChangeListener listener;
        public void onChildViewAdded(View parent, View child)
        {
            if (parent == GridRadioGroup.this && child instanceof RadioButton) {
                // generates an id if it's missing

                if (child.getId() == -1) {
                    child.setId(generateViewId());
                }

                // set's the listener
                final RadioButton radio = (RadioButton) child;
                radio.setOnCheckedChangeListener(checkedChangeListener);
            }

            if(listener != null)
                listener.onChildViewAdded(parent, child);
        }

        public void onChildViewRemoved(View parent, View child)
        {
            if (parent == GridRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);

            }
            if(listener != null)
                listener.onChildViewRemoved(parent, child);
        }
    }
}
