/** Stand-in for LoadSir 1.3 (com.kingja.loadsir): changes a state's view (e.g. its text) through LoadService.setCallBack. */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;

public interface Transport {

    void order(Context context, View view);
}
