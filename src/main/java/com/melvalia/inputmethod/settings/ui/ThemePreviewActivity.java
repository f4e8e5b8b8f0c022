package com.melvalia.inputmethod.settings.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;

/**
 * After a store theme is installed: a field to try the keyboard in it.
 */
public class ThemePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_preview_activity);
        ((TextView) findViewById(R.id.title)).setText(R.string.theme_preview_title);
        findViewById(R.id.setting_title_back_ll).setOnClickListener(new BackClickListener(this));
    }
}
