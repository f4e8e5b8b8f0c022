/*
 * Handles the dialog's Cancel button by switching the dialog to its second button row, replacing
 * the message with the add-in-settings text and making the third button an I-know button.
 */
package com.melvalia.inputmethod.keyboard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;

final class GuideCancelClickListener implements View.OnClickListener {
    final NoviceGuideView guideView;
    final View container;
    final TextView messageView;

    GuideCancelClickListener(NoviceGuideView guide, View container, TextView messageView) {
        this.guideView = guide;
        this.container = container;
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        container.findViewById(R.id.button_style_one).setVisibility(View.GONE);
        container.findViewById(R.id.button_style_two).setVisibility(View.VISIBLE);
        messageView.setText(R.string.add_in_settings);
        Button confirmBtn = (Button) container.findViewById(R.id.operate_three);
        confirmBtn.setText(R.string.i_know);
        // The new listener keeps this one so it can reach the guide view when it decides what to
        // show next.
        confirmBtn.setOnClickListener(new KnowClickListener(this));
    }
}
