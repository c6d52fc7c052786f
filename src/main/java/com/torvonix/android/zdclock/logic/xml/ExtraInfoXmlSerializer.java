/*
 * Writes one TextEntry's type, timestamp and text as child elements; ClockXmlSerializer calls it
 * once per attachment inside "extra_info_list".
 */
package com.torvonix.android.zdclock.logic.xml;

import com.torvonix.android.zdclock.model.TextEntry;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class ExtraInfoXmlSerializer extends BaseXmlSerializer {

	public ExtraInfoXmlSerializer(XmlSerializer out, String nodeName) {
		super(out, nodeName);
	}

	@Override
	protected final void writeBody(Object model) throws IOException {
		TextEntry entry = (TextEntry) model;
		writeElement("type", entry.getType());
		writeElement("clock_id", entry.getTimestamp());
		writeElement("value", entry.getText());
	}
	
}
