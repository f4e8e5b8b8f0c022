package com.melvalia.inputmethod.settings.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hitap.inputmethod.indic.R;

/**
 * A step button of the setup wizard. Its look follows a status: the init status when idle, the
 * target status while pressed, and once a selected status is set the step shows as done.
 * Status 1 is the current step, 2 a step still to come.
 */
public class RecommendButton extends Button {
    private int position;
    private int layoutWidth;
    private int initStatus;
    private int targetStatus = 1;
    private int selectedStatus = -1;

    public RecommendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 centres the button, 1 puts it at the start, 2 at the end of its row.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setLayoutWidth(int width) {
        this.layoutWidth = width;
    }

    /**
     * Applies the width (at most the screen's) and the position.
     */
    public void initLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = Math.min(layoutWidth, getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.select_button_margin) * 2);
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(position == 0 ? RelativeLayout.CENTER_HORIZONTAL
                    : position == 1 ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
        }
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        refresh();
    }

    public void setInitStatus(int status) {
        initStatus = status;
        refresh();
    }

    public void setTargetStatus(int status) {
        targetStatus = status;
        refresh();
    }

    public void setSelectedStatus(int status) {
        selectedStatus = status;
        refresh();
    }

    public void setOpenEnableText() {
        setText(R.string.select_step_enable);
    }

    public void setSetText() {
        setText(R.string.select_step_choose);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        refresh();
    }

    private void refresh() {
        int status = selectedStatus >= 0 ? -1 : isPressed() ? targetStatus : initStatus;
        int color = getResources().getColor(status == -1 ? R.color.select_step_done
                : status == 1 ? R.color.select_step_current : R.color.select_step_later);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(getResources().getDimension(R.dimen.select_button_corner));
        setBackground(background);
        setTextColor(getResources().getColor(status == 2 ? R.color.select_step_later_text : R.color.select_step_text));
    }
}
