package com.melvalia.inputmethod.settings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;

/**
 * Shown over the system input method settings: tells the user to turn this keyboard on there.
 * A tap closes it.
 */
public class ChooseInputMethodTips extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tips = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tips.setPadding(padding, padding, padding, padding);
        tips.setText(getString(R.string.choose_input_method_tips, getString(R.string.app_name)));
        tips.setOnClickListener(this);
        setContentView(tips);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
