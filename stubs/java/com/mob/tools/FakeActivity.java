/** Stand-in for MobTools (com.mob.tools): a screen run inside a host Activity, which it reaches through {@code activity}. */
package com.mob.tools;

import android.app.Activity;
import android.view.View;

public class FakeActivity {

    protected Activity activity;

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void setContentView(View view) {
        activity.setContentView(view);
    }
}
