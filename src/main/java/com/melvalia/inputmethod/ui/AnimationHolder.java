/*
 * Holds one Animation reference that callers may read or reassign.
 */
package com.melvalia.inputmethod.ui;

import android.view.animation.Animation;

public final class AnimationHolder {
	public Animation animation;
	
	public AnimationHolder() {
	}
}
