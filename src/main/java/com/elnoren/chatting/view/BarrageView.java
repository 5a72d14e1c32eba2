/*
 * A vertical LinearLayout that, when built, adds one BarrageLine child filling the whole view and
 * keeps it in a list; addBarrage passes each given view on to that line.
 */
package com.elnoren.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;

public class BarrageView extends LinearLayout {
    private ArrayList<BarrageLine> lines = new ArrayList<BarrageLine>();
    private Random random;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors delegate here, so every construction path creates the line
        // before addBarrage can run.
        initLines();
    }

    private void initLines() {
        random = new Random();
        setOrientation(VERTICAL);
        BarrageLine line = new BarrageLine(getContext());
        line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(line);
        lines.add(line);
    }

    public void addBarrage(View barrage) {
        // initLines adds exactly one line, so index 0 always exists after construction.
        lines.get(0).addBarrage(barrage);
    }
}
