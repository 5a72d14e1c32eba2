/** Stand-in for MobCommons (com.mob.commons.dialog.layout): the see-through content of the screen behind the privacy dialog. */
package com.mob.commons.dialog.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class AuthorizeLayout {

    private final Context context;

    public AuthorizeLayout(Context context) {
        this.context = context;
    }

    public View buildView() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.TRANSPARENT);
        return root;
    }
}
