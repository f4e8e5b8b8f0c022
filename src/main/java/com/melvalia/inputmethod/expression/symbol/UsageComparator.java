/*
 * Orders symbol beans by useCount, highest first; equal counts compare as 0, so a stable sort
 * keeps their earlier order. The stored manager is not read by compare.
 */
package com.melvalia.inputmethod.expression.symbol;

import java.util.Comparator;

/**
 * 使用次数比较器
 */
public final class UsageComparator implements Comparator {

	final ExpressionSymbolManager manager;

	public UsageComparator(ExpressionSymbolManager manager) {
		this.manager = manager;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		ExpressionSymbolBean b1 = (ExpressionSymbolBean) lhs;
		ExpressionSymbolBean b2 = (ExpressionSymbolBean) rhs;
		final int compare;
		if (b1.useCount > b2.useCount) {
			compare = -1;
		} else if (b1.useCount < b2.useCount) {
			compare = 1;
		} else {
			compare = 0;
		}
		return compare;
	}

}
