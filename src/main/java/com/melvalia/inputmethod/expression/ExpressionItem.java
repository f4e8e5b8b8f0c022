/*
 * Base entry for an expression tab, holding a display name and icon path.
 */
package com.melvalia.inputmethod.expression;

public class ExpressionItem {
	public String name;
	// 图标路径
	public String iconPath;
	
	@Override
	public String toString() {
		return " [ " + name + " ] ";
	}
}
