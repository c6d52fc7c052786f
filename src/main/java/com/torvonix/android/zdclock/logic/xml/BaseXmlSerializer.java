package com.torvonix.android.zdclock.logic.xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Writes one model as an element named nodeName; subclasses write its children in writeBody.
 */
public abstract class BaseXmlSerializer {
	private final XmlSerializer out;
	private final String nodeName;

	protected BaseXmlSerializer(XmlSerializer out, String nodeName) {
		this.out = out;
		this.nodeName = nodeName;
	}

	protected abstract void writeBody(Object model) throws IOException;

	public final void serialize(Object model) throws IOException {
		startElement(nodeName);
		writeBody(model);
		endElement(nodeName);
	}

	protected final void startElement(String name) throws IOException {
		out.startTag("", name);
	}

	protected final void endElement(String name) throws IOException {
		out.endTag("", name);
	}

	/** A null value gives an empty element. */
	protected final void writeElement(String name, String value) throws IOException {
		startElement(name);
		if (value != null) {
			out.text(value);
		}
		endElement(name);
	}

	protected final void writeElement(String name, int value) throws IOException {
		writeElement(name, Integer.toString(value));
	}

	protected final void writeElement(String name, long value) throws IOException {
		writeElement(name, Long.toString(value));
	}

	protected final void writeElement(String name, Long value) throws IOException {
		writeElement(name, value == null ? null : value.toString());
	}

	/** Booleans are written as 1 and 0, as the table columns hold them. */
	protected final void writeElement(String name, boolean value) throws IOException {
		writeElement(name, value ? "1" : "0");
	}
}
