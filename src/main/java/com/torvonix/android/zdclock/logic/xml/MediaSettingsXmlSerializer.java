/*
 * Writes a clock's Ringtone2 settings as child elements: template id, duration, volume, crescendo,
 * vibrate and silent-ring flags, and the ringtone path and name. ClockXmlSerializer gets it from
 * XmlWriterFactory with node name "media_settings" and calls it only when the clock has a
 * ringtone.
 */
package com.torvonix.android.zdclock.logic.xml;

import com.torvonix.android.zdclock.model.Ringtone2;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class MediaSettingsXmlSerializer extends BaseXmlSerializer {

	protected MediaSettingsXmlSerializer(XmlSerializer out, String nodeName) {
		super(out, nodeName);
	}

	@Override
	protected final void writeBody(Object model) throws IOException {
		// A model that is not a Ringtone2 fails here with ClassCastException before any element is
		// written.
		Ringtone2 ringtone = (Ringtone2) model;
		writeElement("template_type", ringtone.getTid());
		writeElement("duration", ringtone.getDuration());
		writeElement("volume_value", ringtone.getVolumeValue());
		writeElement("is_cresc", ringtone.isCresc());
		writeElement("is_vibrate", ringtone.isVibrate());
		writeElement("is_silent_ring", ringtone.isSilentRing());
		writeElement("ring_tone_path", ringtone.getRingtonePath());
		writeElement("ring_tone_name", ringtone.getRingtoneName());
	}

}
