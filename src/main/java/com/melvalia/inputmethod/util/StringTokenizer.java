package com.melvalia.inputmethod.util;

/**
 * Splits a comma-separated ini value into its fields. Empty fields are returned as "", and each
 * field is trimmed. One instance can be reused through setText.
 */
public class StringTokenizer {
    private String[] fields = new String[0];
    private int position;

    public StringTokenizer() {
    }

    public StringTokenizer(String text) {
        setText(text);
    }

    public StringTokenizer setText(String text) {
        fields = text == null ? new String[0] : text.split(",", -1);
        position = 0;
        return this;
    }

    /**
     * The number of fields in the whole text, read or not.
     */
    public int countFields() {
        return fields.length;
    }

    public boolean hasNext() {
        return position < fields.length;
    }

    /**
     * The next field, or null past the last one.
     */
    public String nextToken() {
        return hasNext() ? fields[position++].trim() : null;
    }
}
