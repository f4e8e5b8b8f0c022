/*
 * Keeps one shared pool of 60 preallocated KeyInfo objects, each pointing back to the pool, along
 * with word lists and six segment counts.
 */
package com.melvalia.inputmethod.keyboard;

import java.util.ArrayList;
import java.util.List;

public final class KeyPool {
    int indexX;

    int indexY;

    List<ArrayList<String>> wordLists = new ArrayList<ArrayList<String>>();

    int[] segmentCounts = new int[6];

    KeyInfo[] keys = new KeyInfo[60];

    public KeyPool() {
        // self initialized
        for (int i = 0; i < 60; i++) {
            keys[i] = new KeyInfo(this);
        }
    }

    private static KeyPool instance;

    /**
     * Creates the pool on first use; passing clear replaces it with a fresh pool and drops all
     * earlier contents.
     */
    public static KeyPool getInstance(boolean clear) {
        if (instance == null || clear) {
            instance = new KeyPool();
        }
        return instance;
    }
}
