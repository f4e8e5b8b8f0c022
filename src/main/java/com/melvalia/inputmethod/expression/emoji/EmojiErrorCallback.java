package com.melvalia.inputmethod.expression.emoji;

import com.a.a.aa;
import com.a.a.u;

final class EmojiErrorCallback implements u {
	final EmojiManager manager;
	EmojiErrorCallback(EmojiManager manager) {
		this.manager = manager;
	}

	@Override
	public final void a(aa error) {
		if (this.manager.callback != null)
			this.manager.callback.onFailure(null, "server failure");
	}
}
