/*
 * Tests whether an int code lies between 'a' (0x61) and 0xAE, inclusive.
 */
package com.melvalia.inputmethod.engine;

/**
 * Unicode CharRanges
 */
public final class CharRanges {

  public static boolean isLetterCode(int code) {
    return code >= 'a' && code <= 0xAE;
  }
}
