/*
 * Writes a Download's count, name and priority under the element names "type", "value" and
 * "category"; the enclosing node name comes from the caller through the constructor.
 */
package com.torvonix.android.zdclock.logic.xml;

import com.torvonix.android.zdclock.model.Download;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class ItemXmlSerializer extends BaseXmlSerializer {

	protected ItemXmlSerializer(XmlSerializer out, String nodeName) {
		super(out, nodeName);
	}

	@Override
	protected final void writeBody(Object model) throws IOException {
		Download download = (Download) model;
		writeElement("type", download.getCount());
		writeElement("value", download.getName());
		writeElement("category", download.getPriority());
	}

}
