package com.melvalia.inputmethod.util;

import android.content.Context;

/**
 * Where a finger sliding over the key preview's row of alternatives is: the row's items, the
 * finger's start and last places, and the position it maps to.
 */
public class SwipeTracker {
    // 移动小于此距离不改变选择
    public final float stepThreshold;
    // 长按前横向移动超过其一半即取消
    public final float cancelDistance;
    public float startX;
    public float position = -1;
    public float itemLeft;
    public int itemWidth;
    public int itemCount;
    public final long[] moveFlags = new long[1];
    public final float[] lastX = new float[1];
    public boolean moved;

    public SwipeTracker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        stepThreshold = 4 * density;
        cancelDistance = 60 * density;
    }

    public void setItemLayout(float itemLeft, int itemWidth, int itemCount) {
        this.itemLeft = itemLeft;
        this.itemWidth = itemWidth;
        this.itemCount = itemCount;
    }
}
