package com.melvalia.inputmethod.util;

import java.util.LinkedHashMap;

/**
 * One [section] of an ini file: its keys in file order, each with its value.
 */
public class ConfigSection extends LinkedHashMap<String, IniValue> {

    public String[] getKeys() {
        return keySet().toArray(new String[0]);
    }

    public IniValue getValue(String key) {
        return get(key);
    }
}
