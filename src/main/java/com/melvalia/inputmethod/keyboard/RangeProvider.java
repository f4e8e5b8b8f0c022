package com.melvalia.inputmethod.keyboard;

/**
 * getStart() is added to CandidateList.offset in pullFromSource.
 */
public interface RangeProvider {

    int getStart();

    int getEnd();

}
