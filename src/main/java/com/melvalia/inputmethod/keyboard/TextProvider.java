/*
 * Supplies the text that CandidateList.getItem returns for every in-range index while it is set.
 */
package com.melvalia.inputmethod.keyboard;

public interface TextProvider {
    CharSequence getText();
}
