/*
 * Holds one symbol cell: its text, grid spans, line count, type, an index set during parsing and a
 * use count. getDisplayText turns type-2 text with bracketed hex code points into characters. The
 * Parcel constructor and writeToParcel must keep the same field order. equals and toString look
 * only at text and spans.
 */
package com.melvalia.inputmethod.expression.symbol;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvalia.inputmethod.expression.symbol.view.AsymmetricItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Symbol Bean
 */
public class ExpressionSymbolBean extends AsymmetricItem {

	/**
	 * Value 2, the same as TYPE_UNICODE, makes getDisplayText expand bracketed code points; any
	 * other value returns text as stored.
	 */
	public int type;

    /**
     * Above 1, the adapter searches for a text size that fits this many lines.
     */
    public int lineNum;

    public int index;

    /**
     * Raised by the manager's recordUsage and used as the sort key by UsageComparator.
     */
    public int useCount;

	private int colSpan;

	private int rowSpan;

	public String text;

    public static int TYPE_UNICODE = 2;

    /**
     * Default cell is one column by one row.
     */
    public ExpressionSymbolBean() {
        this(1, 1);
    }
    public ExpressionSymbolBean(int colSpan, int rowSpan) {
        this.colSpan = colSpan;
        this.rowSpan = rowSpan;
    }

    public final void setText(String text) {
        this.text = text;
    }

    /**
     * For example "a[263A]b" becomes a, the character U+263A, then b, and each literal backslash-n
     * becomes a line break. Brackets must hold hex digits; empty or other content makes parseInt
     * throw NumberFormatException.
     */
    public final String getDisplayText() {
		if (type != 2) {
			return text;
		}

		// replaces every "[hex]" code point with its character
		Pattern pattern = Pattern.compile("\\[[^\\[\\]]*\\]");
		Matcher matcher = pattern.matcher(text);
		StringBuffer sb = new StringBuffer();
		boolean result = matcher.find();
		while (result) {
			String code = matcher.group();
			code = code.substring(1, code.length() - 1);
			int intValue = Integer.parseInt(code, 16);
			// quoteReplacement keeps a produced '$' or '\' from being read as a group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(intValue))));
			result = matcher.find();
		}
		matcher.appendTail(sb);
		sb = new StringBuffer(sb.toString().replace("\\n", "\n"));
		return sb.toString();
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public ExpressionSymbolBean(Parcel source) {
        this.colSpan = source.readInt();
        this.rowSpan = source.readInt();
		this.type = source.readInt();
		this.lineNum = source.readInt();
		this.useCount = source.readInt();
		this.text = source.readString();
		this.index = source.readInt();
    }

    @Override
    public final int getColSpan() {
        return colSpan;
    }

    public final void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }

    @Override
    public final int getRowSpan() {
        return rowSpan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.colSpan);
        dest.writeInt(this.rowSpan);
		dest.writeInt(this.type);
		dest.writeInt(this.lineNum);
		dest.writeInt(this.useCount);
		dest.writeString(this.text);
		dest.writeInt(this.index);
    }

    /**
     * Used by Android to rebuild beans and bean arrays from a Parcel.
     */
    public static final Parcelable.Creator<ExpressionSymbolBean> CREATOR = new SymbolBeanCreator();

	@Override
	public Object clone() {
		ExpressionSymbolBean bean;
		try {
			// A field-by-field copy, so the manager can widen a clone's colSpan without changing
			// the counted original.
			bean = (ExpressionSymbolBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (o == this) {
				return true;
			}

			// Beans with the same text and spans are equal whatever their type, index or count.
			if ((o instanceof ExpressionSymbolBean) && ((ExpressionSymbolBean) o).toString().equals(this.toString())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format("%s, %sx%s", text, rowSpan, colSpan);
	}

}
