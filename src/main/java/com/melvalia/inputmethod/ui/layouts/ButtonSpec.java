package com.melvalia.inputmethod.ui.layouts;

/**
 * A button picture of a PC skin and its placement parameters.
 */
class ButtonSpec {
    final String fileName;
    final String params;

    ButtonSpec(String fileName, String params) {
        this.fileName = fileName;
        this.params = params;
    }
}
