package com.torvonix.android.zdclock.logic.xml;

import org.xmlpull.v1.XmlSerializer;

/**
 * The writers of the backup file, one per kind of item.
 */
public final class XmlWriterFactory {
	public static MediaSettingsXmlSerializer createSerializer(XmlSerializer out, String nodeName) {
		return new MediaSettingsXmlSerializer(out, nodeName);
	}

	public static ClockXmlSerializer createClockWriter(XmlSerializer out, String nodeName) {
		return new ClockXmlSerializer(out, nodeName);
	}

	public static MediaSettingsXmlSerializer createMediaWriter(XmlSerializer out, String nodeName) {
		return createSerializer(out, nodeName);
	}

	public static ItemXmlSerializer createScheduleWriter(XmlSerializer out, String nodeName) {
		return new ItemXmlSerializer(out, nodeName);
	}
}
