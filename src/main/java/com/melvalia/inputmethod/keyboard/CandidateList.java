package com.melvalia.inputmethod.keyboard;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Paged word candidates. Indices seen by callers include offset, which counts entries held before
 * items.
 */
public final class CandidateList {

	// Source of the completions held outside this list
	public RangeProvider sizeProvider;

	// Overrides the text returned by getItem, if set
	public TextProvider textProvider;

	// Upper bound for page positions; set to the list size once its end is known
	int limit = Integer.MAX_VALUE;

	// Keep the actual size limit of the UI
	public int maxSize = 50;

	/**
	 * Start positions of the candidate pages
	 */
	public Vector<Integer> positions = new Vector<Integer>();

	public Vector<Float> weights = new Vector<Float>();

	/**
	 * The offset at our data structure where the data in "items" starts
	 */
	public int offset;

	public boolean isFull = false;

	/**
	 * Whether there is a 'null' at the end of this list
	 */
	public boolean lastIsNull = false;

	public boolean frozen = false;
	public boolean dirty = false;

	/**
	 * Word candidates
	 */
	public List<CharSequence> items = new LinkedList<CharSequence>();

	/**
	 * Both constructors go through reset, so a new list starts with positions [0].
	 */
	private CandidateList(byte unused) {
		reset();
	}

	public CandidateList() {
		this((byte) 0);
	}

	/**
	 * Only items, limit, lastIsNull, dirty and the page data are cleared. textProvider, maxSize,
	 * isFull and frozen keep their values.
	 */
	public final void reset() {
		if (sizeProvider != null) {
			int cnt = items.size();
			sizeProvider = null;
		}
		items.clear();
		limit = Integer.MAX_VALUE;
		lastIsNull = false;
		dirty = false;
		clearPositions();
	}

	public final boolean isEmpty() {
		return items.size() == 0;
	}
	
	/**
	 * Reset the storage of positions, offsets.
	 */
	public final void clearPositions() {
		// positions always keeps a leading 0, so the first page start exists even when the list is
		// empty.
		offset = 0;
		positions.clear();
		positions.add(0);
		weights.clear();
	}

	/**
	 * @return size of this candidate list plus the offset
	 */
	public final int size() {
		return items.size() + offset;
	}

	/**
	 * @param index position including the offset
	 * @return the text provider's text if set, otherwise the candidate, or null if out of range
	 */
	public final CharSequence getItem(int index) {
		// E.g. offset 10 with 3 items: getItem(11) reads items[1] and getItem(9) is null. With a
		// textProvider, every in-range index yields the same provider text.
		int idx = index - offset;
		if (idx >= 0 && idx < items.size()) {
			if (this.textProvider != null) {
				return textProvider.getText();
			} else {
				return items.get(idx);
			}
		}
		return null;
	}

	/**
	 * Drops one trailing null and pins limit to the new size. E.g. items [a,b,null] with offset 0
	 * becomes [a,b] with limit 2.
	 */
	public final void trimTrailingNull() {
		int pos = items.size() -1;
		if (pos < 0 || items.get(pos) != null) {
			lastIsNull = false;
		} else {
			lastIsNull = true;
		}

		if (pos >= 0 && items.get(pos) == null) {
			items.remove(pos);
			limit = size();
		}
	}

	/**
	 * offset grows by getStart() on every call, so two calls add it twice. The result is always
	 * true.
	 */
	final boolean pullFromSource() {

		if (sizeProvider != null) {
			offset += sizeProvider.getStart();
			trimTrailingNull();
		}

		return true;
	}

	/**
	 * @param index page index
	 * @return whether <code>index</code> points to a page position other than the last one
	 */
	public final boolean hasIndex(int index) {
		// E.g. positions [0,5,9]: indices 0 and 1 are pages, and 2 only marks the end.
		return index >= 0 && index < positions.size() - 1;
	}
}
