package com.melvalia.inputmethod.ui;

/**
 * 皮肤中按名字取用的图片（phoneSkin.ini 的节名）
 */
public final class INIKeyCode$Images {
	public static final String CANDIDATE_DOWN = "Candidate_Down";
	public static final String CANDIDATE_UP = "Candidate_Up";
}
