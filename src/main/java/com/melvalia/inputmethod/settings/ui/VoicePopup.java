/*
 * Builds a popup list for choosing the key sound: one row for the system sound followed by one per
 * name from FunnyIME.getKeyVoiceNames(), with the current choice marked by a check. Each row
 * stores its name as its tag; a tap saves it as the default key voice, plays a key sound as a
 * sample and closes the popup. The constructor builds the window without showing it.
 */
package com.melvalia.inputmethod.settings.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hitap.inputmethod.indic.R;
import com.melvalia.inputmethod.candidatesetting.CanSettingView;
import com.melvalia.inputmethod.imecontrol.FunnyIME;

import java.util.ArrayList;
import java.util.List;

/**
 * 按键音：系统按键声或主题的按键音，选中的一个在按键时播放
 */
public class VoicePopup implements View.OnClickListener {
    public final FunnyIME context;
    public final View anchorView;
    public PopupWindow popupWindow;

    public VoicePopup(FunnyIME context, CanSettingView anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(context.getResources().getColor(R.color.select_background));
        List<String> voices = new ArrayList<String>();
        // null stands for the system sound; it is shown with the key_sound_system text and saved
        // back as null when chosen.
        voices.add(null);
        voices.addAll(FunnyIME.getKeyVoiceNames());
        // 16 dp in pixels; at density 2.0 that is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (String voice : voices) {
            TextView item = new TextView(context);
            String name = voice == null ? context.getString(R.string.key_sound_system) : voice;
            boolean chosen = voice == null ? FunnyIME.getDefaultKeyVoice() == null : voice.equals(FunnyIME.getDefaultKeyVoice());
            item.setText(chosen ? "✓ " + name : name);
            item.setTextColor(context.getResources().getColor(R.color.select_title));
            item.setPadding(padding, padding, padding, padding);
            item.setTag(voice);
            item.setOnClickListener(this);
            list.addView(item);
        }
        // The anchor's width is used once it has been laid out; before that getWidth() is 0 and
        // the popup falls back to full width. The last argument makes the window focusable.
        popupWindow = new PopupWindow(list, anchorView.getWidth() > 0 ? anchorView.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        FunnyIME.setDefaultKeyVoice((String) v.getTag());
        context.playKeySound(0);
        dismiss();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
