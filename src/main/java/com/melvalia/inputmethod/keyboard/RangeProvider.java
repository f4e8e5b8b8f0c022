package com.melvalia.inputmethod.keyboard;

/**
 * getStart() is added to CandidateList.offset in pullFromSource.
 */
public interface RangeProvider {

    int getStart();

    int getEnd();

    /**
     * The number of completions before the first one in the list.
     */
    int getPreviousCount();

}
