/*
 * Draws a one-row color picker: a horizontal strip whose first 101 pixel columns run from black to
 * white and whose remaining columns run through the hue circle from 360 downward, with a marker
 * bitmap over the current color. The color is kept as alpha, hue, saturation and value. Touches on
 * the strip rewrite those fields and notify the ValueListener, while setColor sets them directly.
 * onSizeChanged must run before onDraw, since it builds the rectangles and drops the cached strip
 * so the next draw rebuilds it at the new width. The four color fields also survive instance-state
 * save and restore.
 */
package com.melvalia.inputmethod.wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melvalia.inputmethod.expression.symbol.view.DisplayUtils;
import com.hitap.inputmethod.indic.R;

public class ColorPickerView extends View {

    /**
     * Alpha is kept apart from the HSV fields and changes only through setColor or state restore;
     * touches leave it as it is.
     */
    private int alpha = 0xFF;

    /**
     * With hue 360, saturation 0 and value 0 as the starting state, the marker sits at the left
     * end of the strip, over black.
     */
    private float hue = 360;
    private float saturation = 0;
    private float value = 0;

    private int sliderTrackerColor = 0xFFBDBDBD, borderColor = 0xFF6E6E6E;

    private Paint sliderPaint;
    private Paint fillPaint;

    /**
     * hueRect is the whole padded area and is used for touch hit-testing and marker x positions.
     * barRect is a 20 px band centered vertically, where the strip is drawn, and activeRect points
     * at it.
     */
    private Rect hueRect;
    private Rect barRect;
    private Rect activeRect;

    private PickerDrawHolder viewBitmap;
    private ValueListener onColorChangeListener;

    private int trailingMargin, leadingMargin, minPadding;

    /**
     * The big marker is shown while a finger is down and the small one otherwise.
     */
    private Bitmap bigPickerBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.color_picker_big)).getBitmap();
    private Bitmap smallPickerBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.color_picker_small)).getBitmap();
    private Bitmap currentPickerBitmap = smallPickerBitmap;

    /**
     * Holds where the current gesture began. It is null outside a gesture, which makes
     * updateColorFromTouch report no change.
     */
    private Point touchPoint = null;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.sliderTrackerColor = 0xFFBDBDBD;
        this.borderColor = 0xFF6E6E6E;

        final TypedValue value = new TypedValue();
        // Both colors come from the theme's secondary text color when it resolves, with the
        // literal values as fallback.
        final TypedArray attributes = context.obtainStyledAttributes(value.data,
                new int[]{android.R.attr.textColorSecondary});

        if (borderColor == 0xFF6E6E6E) {
            this.borderColor = attributes.getColor(0, 0xFF6E6E6E);
        }

        if (sliderTrackerColor == 0xFFBDBDBD) {
            this.sliderTrackerColor = attributes.getColor(0, 0xFFBDBDBD);
        }

        attributes.recycle();

        // The margins only feed the size rules in onMeasure; minPadding is the floor that every
        // padding getter applies.
        trailingMargin = DisplayUtils.dpToPx(getContext(), 15);
        leadingMargin = DisplayUtils.dpToPx(getContext(), 10);

        minPadding = DisplayUtils.dpToPx(getContext(), 0);

        sliderPaint = new Paint();
        fillPaint = new Paint();

        sliderPaint.setColor(sliderTrackerColor);
        sliderPaint.setStyle(Paint.Style.STROKE);
        sliderPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));
        sliderPaint.setAntiAlias(true);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The keys here must match those read in onRestoreInstanceState; the superclass state is
     * nested under its own key.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("alpha", alpha);
        bundle.putFloat("hue", hue);
        bundle.putFloat("sat", saturation);
        bundle.putFloat("val", value);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // A state that is not a Bundle goes straight to the superclass and leaves the color fields
        // unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            alpha = bundle.getInt("alpha");
            hue = bundle.getFloat("hue");
            saturation = bundle.getFloat("sat");
            value = bundle.getFloat("val");

            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Relies on onSizeChanged having created barRect. A collapsed bar draws nothing, not even
        // the marker.
        if (barRect.width() <= 0 || barRect.height() <= 0)
            return;

        Rect r = activeRect;

        // The strip is rendered once into an offscreen bitmap and reused until onSizeChanged
        // clears it.
        if (viewBitmap == null) {
            viewBitmap = new PickerDrawHolder(this, (byte) 0);
            viewBitmap.bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
            viewBitmap.canvas = new Canvas(viewBitmap.bitmap);
            // The strip needs at least 101 columns, because the grey loop writes indices 0 to 100
            // without checking the width.
            final int skip = (int) (r.width() + 0.5);
            int[] colors = new int[skip];
            // first 100 columns: grey scale, the rest: hue spectrum
            for (int i = 0; i <= 100; i++) {
                colors[i] = Color.HSVToColor(new float[]{0, 0, i * 0.01f});
            }
            // Worked example: a 460 px bar gives 360 hue columns, so step is 1. Column 101 gets
            // hue 360, column 102 gets hue 359, and column 459 gets hue 2.
            float step = 360f / (colors.length - 100);
            float hue = 360;
            for (int i = 101; i < colors.length; i++) {
                colors[i] = Color.HSVToColor(new float[]{hue, 1, 1});
                hue -= step;
            }
            Paint colorsPaint = new Paint();
            colorsPaint.setStrokeWidth(0);
            for (int i = 0; i < colors.length; i++) {
                colorsPaint.setColor(colors[i]);
                viewBitmap.canvas.drawLine(i, 0, i, viewBitmap.bitmap.getHeight(), colorsPaint);
            }
        }
        // The cached bitmap and activeRect have the same size, so drawing with no source rect maps
        // pixels one to one.
        canvas.drawBitmap(viewBitmap.bitmap, null, r, null);

        Rect outer = hueRect;
        int skip = outer.width() - 100;

        Point p = new Point();

        // Grey colors place the marker in the first 100 columns by value, so value 0.5 lands 50 px
        // from the left. Any color with nonzero saturation is placed by hue alone: with a 460 px
        // rect, skip is 360 and hue 180 lands at 180 + 100 = 280 px from the left.
        if (saturation == 0) {
            p.x = (int) (100 * value) + outer.left;
            p.y = outer.top;
        } else {
            p.x = (int) ((skip - hue * skip / 360) + outer.left) + 100;
            p.y = outer.top;
        }

        int xPos = p.x - currentPickerBitmap.getWidth() / 2;
        // The marker is centered horizontally on p.x and vertically on the bar's center.
        int yPos = r.centerY() - currentPickerBitmap.getHeight() / 2;


        canvas.drawBitmap(currentPickerBitmap, xPos, yPos, sliderPaint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        boolean update = false;

        // On ACTION_UP, touchPoint is cleared before updateColorFromTouch runs, so the release
        // itself never changes the color or notifies the listener; the explicit invalidate is what
        // redraws the small marker. Other actions, such as cancel, leave the big marker and
        // touchPoint as they were.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                currentPickerBitmap = bigPickerBitmap;
                touchPoint = new Point((int) event.getX(), (int) event.getY());
                update = updateColorFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                update = updateColorFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                currentPickerBitmap = smallPickerBitmap;
                touchPoint = null;
                invalidate();
                update = updateColorFromTouch(event);
                break;
        }

        // On every accepted down or move, the listener gets the full ARGB color built from the
        // current alpha and HSV fields. Rejected events return the superclass's result.
        if (update) {
            if (onColorChangeListener != null)
                onColorChangeListener.onValueChanged(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));

            invalidate();
        } else {
            return super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Hit-testing uses the point where the gesture started, not the current one. A drag that began
     * on the strip keeps updating after the finger leaves it, with x clamped to the strip's edges;
     * a gesture that began outside never updates.
     */
    private boolean updateColorFromTouch(MotionEvent event) {

        // make sure we are in a range
        int x, y;
        if (touchPoint != null) {
            x = touchPoint.x;
            y = touchPoint.y;
        } else
            return false;

        if (!hueRect.contains(x, y))
            return false;

        {
            // Hue
            float xx = event.getX();
            float width = hueRect.width();
            // Example with a 460 px rect: skip is 360, and a touch 280 px from the left gives hue
            // 360 - (179 * 360) / 360 = 181. Widths up to 100 fall in the grey part and set hue 0.
            int skip = (int) (hueRect.width() - 100);
            if (xx < hueRect.left)
                width = 0;
            else if (!(xx > hueRect.right))
                width = xx - hueRect.left;

            if (width <= 100) {
                hue = 0;
            } else {
                hue = 360 - (((width - 100 - 1) * 360) / skip);
                Log.d("color-picker-view", "Hue: " + hue);
            }
        }

        {// sat
            float xx = event.getX();
            float width = hueRect.width();
            if (xx < hueRect.left)
                width = 0;
            else if (!(xx > hueRect.right))
                width = xx - hueRect.left;

            // Saturation is all or nothing: 0 in the grey part and 1 across the spectrum.
            if (width <= 100) {
                saturation = 0;
            } else
                saturation = 1;
        }

        {// val
            float xx = event.getX();
            float width = hueRect.width();
            if (xx < hueRect.left)
                width = 0;
            else if (!(xx > hueRect.right))
                width = xx - hueRect.left;

            // In the grey part, value rises linearly, so 50 px from the left gives 0.5. Across the
            // spectrum it is fixed at 1, which gives fully bright colors.
            if (width <= 100) {
                value = (width) * (1f / 100);
            } else
                value = 1;
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width and height here exclude padding, which is added back before setMeasuredDimension.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom()
                - getPaddingTop();

        int pickerWidth, pickerHeight;

        // With exactly one exact side, the other side is derived from it by adding or subtracting
        // the combined leading and trailing margins, then capped at the space available.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {

            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                int sizeBasedOnHeight = width - leadingMargin - trailingMargin;
                pickerWidth = width;
                pickerHeight = sizeBasedOnHeight > height ? height : sizeBasedOnHeight;
            } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                int sizeBasedOnWidth = height + leadingMargin + trailingMargin;
                pickerHeight = height;
                pickerWidth = sizeBasedOnWidth > width ? width : sizeBasedOnWidth;
            } else {

                pickerWidth = width;
                pickerHeight = height;
            }
        } else {

            // Without an exact side, take 300 by 400 available with margins of 10 and 15 px. The
            // width-derived candidate is 275, which fits the height; the height-derived candidate
            // is 425, which exceeds the width. The picker is therefore measured 300 by 275.
            int sizeBasedOnWidth = height + leadingMargin + trailingMargin;
            int sizeBasedOnHeight = width - leadingMargin - trailingMargin;

            boolean can_use_y = sizeBasedOnWidth <= width;
            boolean can_use_x = sizeBasedOnHeight <= height;

            if (can_use_x && can_use_y) {
                pickerWidth = width;
                pickerHeight = sizeBasedOnHeight;
            } else if (!can_use_x && can_use_y) {
                pickerWidth = sizeBasedOnWidth;
                pickerHeight = height;
            } else if (can_use_x) {
                pickerWidth = width;
                pickerHeight = sizeBasedOnHeight;
            } else {
                pickerWidth = width;
                pickerHeight = height;
            }
        }

        width = pickerWidth + getPaddingLeft() + getPaddingRight();
        height = pickerHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    /**
     * Each padding getter is floored at minPadding, and onMeasure and onSizeChanged read padding
     * through these overrides.
     */
    @Override
    public int getPaddingTop() {
        return Math.max(super.getPaddingTop(), minPadding);
    }

    @Override
    public int getPaddingBottom() {
        return Math.max(super.getPaddingBottom(), minPadding);
    }

    @Override
    public int getPaddingLeft() {
        return Math.max(super.getPaddingLeft(), minPadding);
    }

    @Override
    public int getPaddingRight() {
        return Math.max(super.getPaddingRight(), minPadding);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hueRect = new Rect();
        hueRect.left = getPaddingLeft();
        hueRect.right = w - getPaddingRight();
        hueRect.top = getPaddingTop();
        hueRect.bottom = h - getPaddingBottom();

        barRect = new Rect();
        barRect.left = getPaddingLeft();
        barRect.right = w - getPaddingRight();
        // The bar is a fixed 20 px band around the vertical center, whatever the screen density.
        barRect.top = h / 2 - 10;
        barRect.bottom = h / 2 + 10;

        // Clearing the cached strip forces onDraw to rebuild it at the new width.
        viewBitmap = null;
        activeRect = barRect;
    }

    public void setOnColorChangedListener(
            ValueListener onColorChangedListener) {
        this.onColorChangeListener = onColorChangedListener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, saturation, value});
    }

    /**
     * Any RGB color is accepted, but onDraw positions the marker by hue whenever saturation is not
     * exactly 0, so a partly saturated color shows at its hue's spectrum column. The listener is
     * not notified here.
     */
    public void setColor(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);

        float[] hsv = new float[3];
        Color.RGBToHSV(red, green,
                blue, hsv);

        this.alpha = alpha;
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.value = hsv[2];

        invalidate();
    }

    public void setSliderTrackerColor(int sliderTrackerColor) {
        this.sliderTrackerColor = sliderTrackerColor;
        sliderPaint.setColor(this.sliderTrackerColor);
        invalidate();
    }

    public int getSliderTrackerColor() {
        return this.sliderTrackerColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

}
