/*
 * Activity that inflates aty_guide and places a GuideFragment in guide_content.
 */
package com.obtevan.poetry.ui.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obtevan.poetry.R;

/**
 * 第一次打开时的引导页，显示 GuideFragment，点击进入主界面
 */
public class GuideActivityNew extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_guide);
        // Adds only on first creation. After recreation the fragment manager restores the earlier
        // GuideFragment, so adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.guide_content, new GuideFragment()).commit();
        }
    }
}
