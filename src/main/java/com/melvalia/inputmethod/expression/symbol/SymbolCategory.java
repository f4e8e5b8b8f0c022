package com.melvalia.inputmethod.expression.symbol;

import com.melvalia.inputmethod.expression.ExpressionItem;

import java.io.Serializable;
import java.util.List;

/**
 * Symbol Category
 *
 */
public final class SymbolCategory extends ExpressionItem implements Serializable {

	/**
	 * 符号集合
	 */
	public List<ExpressionSymbolBean> symbols;

}
