/*
 * Text item with an integer type, a text and a timestamp, stored in a Clock's attachment list.
 * Equality and hashing use type and text only, so entries that differ only in timestamp are equal.
 */
package com.torvonix.android.zdclock.model;

import java.io.Serializable;

/**
 * 提醒内容文本对象.
 * 
 */
public final class TextEntry implements Serializable, Cloneable {

	public TextEntry() {
	}

	public TextEntry(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/** 类型. */
	private int type;
	/** 文字内容. */
	private String text;
	/** 记录时间. */
	private long timestamp;

	/**
	 * 获取文本类型.
	 * 
	 * @return 类型
	 */
	public final int getType() {
		return type;
	}

	public final void setType(int value) {
		type = value;
	}

	public final void setText(String value) {
		text = value;
	}

	public final void setTimestamp(long v) {
		timestamp = v;
	}

	/** 文字内容. */
	public final String getText() {
		return text;
	}

	/** 记录时间. */
	public final long getTimestamp() {
		return timestamp;
	}

	@Override
	protected final Object clone() {
		Object copy = null;
		try {
			// The class implements Cloneable, so super.clone returns a shallow copy that shares
			// the text string. The catch returns null.
			copy = super.clone();
		} catch (Exception e) {
		}
		return copy;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == null || !(o instanceof TextEntry)) {
			return false;
		}

		final TextEntry entry = (TextEntry) o;
		if (type != entry.type) {
			return false;
		}
		if (text != null && entry.text != null) {
			return text.equals(entry.text);
		} else if (text == null && entry.text == null) {
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Matches equals by ignoring timestamp. Example: type 10 with null text hashes to 310.
		return 31 * type + (text == null ? 0 : text.hashCode());
	}
}
