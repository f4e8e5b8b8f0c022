/*
 * Gives every item a default span of one column and one row. Subclasses override the spans, and
 * the grid adapter reads only the column span. Writing to a parcel stores nothing, so a parcelled
 * item carries none of its state.
 */
package com.melvalia.inputmethod.expression.symbol.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 网格中的一项：占几列、几行（默认各一）
 */
public class AsymmetricItem implements Parcelable, Cloneable, Serializable {

    public int getColSpan() {
        return 1;
    }

    public int getRowSpan() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
