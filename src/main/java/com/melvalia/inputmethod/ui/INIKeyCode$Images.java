/*
 * String keys matched exactly against skin section names. The emoji group and the symbol group
 * each have a history entry and four category entries.
 */
package com.melvalia.inputmethod.ui;

/**
 * 皮肤中按名字取用的图片（phoneSkin.ini 的节名）
 */
public final class INIKeyCode$Images {
	public static final String CANDIDATE_DOWN = "Candidate_Down";
	public static final String CANDIDATE_UP = "Candidate_Up";
	public static final String QUICK_INPUT_SWITCH = "Quick_Input_Switch";
	/**
	 * Unlike the other keys, its value does not follow the constant's name; it names a key
	 * background section.
	 */
	public static final String KEY_BG_FAST_INPUT = "KeyBg_Default_Latin_5";
	public static final String EMOJI_HISTORY = "emoji_history";
	public static final String EMOJI_SMILEYS = "emoji_smileys";
	public static final String EMOJI_GESTURES = "emoji_gestures";
	public static final String EMOJI_NATURE = "emoji_nature";
	public static final String EMOJI_FOOD = "emoji_food";
	public static final String SYMBOL_HISTORY = "symbol_history";
	public static final String SYMBOL_PUNCTUATION = "symbol_punctuation";
	public static final String SYMBOL_MATH = "symbol_math";
	public static final String SYMBOL_ARROWS = "symbol_arrows";
	public static final String SYMBOL_FACES = "symbol_faces";
}
