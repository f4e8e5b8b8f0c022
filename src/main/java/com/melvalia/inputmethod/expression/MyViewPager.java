/*
 * ViewPager with the two standard constructors, plus a public static index that is shared across
 * all instances.
 */
package com.melvalia.inputmethod.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPager extends ViewPager {
	public static int index = 0;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPager(Context context) {
		super(context);
	}
}
