package com.melvalia.inputmethod.report;

/**
 * Stand-in for the maker's report encryption, which can't be had (its key is hidden in the code):
 * it encodes nothing, as util.CryptoUtils decodes nothing, and the report goes as it is.
 */
final class EncryptUtil {

    static String encrypt(String text, String key) {
        return text;
    }
}
