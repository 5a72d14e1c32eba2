/*
 * A BaseActivity subclass whose two overridden hooks give layout id 0 and load no data.
 */
package com.elnoren.voice.ui.mine.creatgod;

import com.elnoren.common.core.BaseActivity;

public class EditGreatGodCertificationActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }
}
