/*
 * Builds key parameters from the skin held in KeyboardLoader and caches them by section name. The
 * constructor creates a default key from the skin's "Key" section, covering background,
 * unsuggested and per-level suggested backgrounds, the foreground style and the popup styles.
 * getKey starts each new key as a clone of that default before KeyboardLoader.applyKeyAttributes
 * fills in the named section. The default key reads KeyboardLoader.skin, keyStyles and drawables
 * at construction, so it reflects whatever skin is loaded at that moment.
 */
package com.melvalia.inputmethod.keyboard;

import android.graphics.drawable.Drawable;

import com.melvalia.inputmethod.ui.DrawableStates;
import com.melvalia.inputmethod.ui.ThemeUtils;

import java.util.HashMap;

final class KeyParamsCache {

    /**
     * Stores the cached instances, which callers never receive directly. Shallow clones still
     * share arrays and drawables with these entries.
     */
    HashMap<String, KeyParams> keyCache = new HashMap<>();
    KeyParams defaultKey;

    public KeyParamsCache() {
        defaultKey = createDefaultKey();
    }

    /**
     * Returns null when the key is not cached and the skin has no section of that name. Every
     * call returns a clone, never the stored instance.
     */
    public final KeyParams getKey(String keyName) {
        KeyParams key = null;
        KeyParams Key = keyCache.get(keyName);
        if (Key != null) {
            return (KeyParams) Key.clone();
        }
        if (KeyboardLoader.skin.hasSection(keyName)) {
            // Each new key starts as a clone of the default, and the default itself is passed as
            // the second argument.
            key = (KeyParams) defaultKey.clone();
            KeyboardLoader.applyKeyAttributes(key, defaultKey, keyName, KeyboardLoader.skin, false);
            // A key with a non-zero variant is rebuilt from the skin on every call.
            if (key.variant == 0) {
                // only keys without a variant are cached
                keyCache.put(keyName, key);
                // A second clone keeps the returned object separate from the stored one.
                key = (KeyParams) key.clone();
            }
        }
        return key;
    }

    /**
     * The -1 state counters make hasDefaultState and isTertiaryClear false for keys built from
     * this default until attributes change them.
     */
    private static KeyParams createDefaultKey() {
        KeyParams dk = new KeyParams();
        dk.name = "Key";
        dk.primaryState = -1;
        dk.secondaryState = -1;
        dk.tertiaryState = -1;
        dk.quaternaryState = -1;
        dk.styleSource = 0;
        dk.labelSizeIndex = -1;
        dk.iconAlignment = 0;
        dk.label = "";
        dk.hintIndex = -1;
        dk.isRepeatable = false;
        dk.isSticky = false;
        dk.hasHint = false;
        dk.hasIcon = false;
        dk.noHint = false;
        dk.noPopupChars = false;
        dk.labelSize = 0;

        // A phone-specific state drawable takes precedence, and getBgImage is the fallback.
        dk.backgroundImage = ThemeUtils.loadStateDrawableForPhone(KeyboardLoader.skin, "Key", "BG_IMAGES", true);;
        if (dk.backgroundImage == null)
            dk.backgroundImage = ThemeUtils.getBgImage(KeyboardLoader.skin, "Key");
        dk.unsuggestedBackground = ThemeUtils.loadStateDrawableForPhone(KeyboardLoader.skin, "Key", "UNSUGGESTED_DA", true);
        if (dk.unsuggestedBackground == null) {
            dk.unsuggestedBackground = ThemeUtils.getStateDrawable(KeyboardLoader.skin, "Key", "UNSUGGESTED_DA");
        }
        if (dk.unsuggestedBackground != null)
            dk.unsuggestedBackground.setState(DrawableStates.STATE_NORMAL);

        // The array is always null on a fresh KeyParams, so it gets one slot per SuggestionLevel
        // except NONE: 4 - 1 = 3.
        if (dk.suggestedBackgrounds == null)
            dk.suggestedBackgrounds = new Drawable[SuggestionLevel.values().length - 1];

        // Slot i loads SUGGESTED_DA(i + 1). If any level has no drawable, the whole array becomes
        // null, so suggested backgrounds are all present or all absent.
        for (int i = 0; i < dk.suggestedBackgrounds.length; i++) {
            dk.suggestedBackgrounds[i] = ThemeUtils.loadStateDrawableForPhone(KeyboardLoader.skin, "Key", "SUGGESTED_DA" + String.valueOf(i + 1), true);
            if (dk.suggestedBackgrounds[i] == null) {
                dk.suggestedBackgrounds[i] = ThemeUtils.getStateDrawable(KeyboardLoader.skin, "Key", "SUGGESTED_DA" + String.valueOf(i + 1));
            }
            if(dk.suggestedBackgrounds[i] == null){
            	dk.suggestedBackgrounds = null;
            	break;
            }
            dk.suggestedBackgrounds[i].setState(DrawableStates.STATE_NORMAL);
        }
        String keyStyleName = ThemeUtils.getString(KeyboardLoader.skin, "Key", "FG_STYLE", "FGStyle");
        if (keyStyleName != null) {
            dk.style = KeyboardLoader.keyStyles.getStyle(keyStyleName);
        }

        String popupBackgroundStr = ThemeUtils.getString(KeyboardLoader.skin, "Key", "POPUP_BG_STYLE", null);
        if (popupBackgroundStr != null) {
        	// The first name sets both the normal and pressed popup backgrounds. A second name
        	// overrides the pressed one only when there are exactly two. Example: "a,b" gives
        	// background a and pressed b, while "a,b,c" gives a for both.
        	String[] popupBacksGrounds = popupBackgroundStr.split(",");
        	if(popupBacksGrounds != null && popupBacksGrounds.length > 0){
        		dk.popupBackgroundPressed = dk.popupBackground = KeyboardLoader.drawables.getDrawables(popupBacksGrounds[0]);
        		if(popupBacksGrounds.length == 2){
        			dk.popupBackgroundPressed = KeyboardLoader.drawables.getDrawables(popupBacksGrounds[1]);
        		}
        	}
        }

        String popupFgStyleName = ThemeUtils.getString(KeyboardLoader.skin, "Key", "POPUP_FG_STYLE", "FGStyle");
        if (popupFgStyleName != null) {
            dk.popupFgStyle = KeyboardLoader.keyStyles.getStyle(popupFgStyleName);
        }

        String popupLongPressFgStyleName = ThemeUtils.getString(KeyboardLoader.skin, "Key", "POPUP_LONGPRESS_FG_STYLE", "FGStyle");
        if (popupLongPressFgStyleName != null) {
            dk.popupLongPressStyle = KeyboardLoader.keyStyles.getStyle(popupLongPressFgStyleName);
        }
        return dk;
    }

}
