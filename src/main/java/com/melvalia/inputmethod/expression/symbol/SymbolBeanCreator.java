/*
 * Parcelable factory for ExpressionSymbolBean: createFromParcel reads fields through the Parcel
 * constructor, and newArray returns a typed array of the requested size.
 */
package com.melvalia.inputmethod.expression.symbol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds beans through the Parcel constructor.
 */
final class SymbolBeanCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new ExpressionSymbolBean(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ExpressionSymbolBean[size];
	}

}
