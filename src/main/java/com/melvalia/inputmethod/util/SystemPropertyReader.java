package com.melvalia.inputmethod.util;

import android.os.Build;

public class SystemPropertyReader {

    /**
     * The SDK level read from its text property; throws NumberFormatException when it is no number.
     */
    public static int getSdkVersion() {
        return Integer.parseInt(Build.VERSION.SDK);
    }
}
