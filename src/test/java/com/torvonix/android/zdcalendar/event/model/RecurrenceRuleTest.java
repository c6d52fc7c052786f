package com.torvonix.android.zdcalendar.event.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RecurrenceRuleTest {

	@Test
	public void parseAndEncodeRoundTrip() throws Exception {
		RecurrenceRule rule = RecurrenceRule.parse("RRULE:FREQ=MONTHLY;INTERVAL=2;BYDAY=-1FR,2MO;BYMONTH=3");
		assertEquals("MONTHLY", rule.frequency);
		assertEquals(2, rule.interval);
		assertArrayEquals(new int[]{6, 2}, rule.weekDays);
		assertArrayEquals(new int[]{-1, 2}, rule.weekIndexes);
		assertArrayEquals(new int[]{2}, rule.months);
		assertEquals("FREQ=MONTHLY;INTERVAL=2;BYDAY=-1FR,2MO;BYMONTH=3", rule.toRuleString());

		String text = "FREQ=YEARLY;UNTIL=20301231T000000Z;BYMONTHDAY=5,-1";
		assertEquals(text, RecurrenceRule.parse(text).toRuleString());
	}

	@Test
	public void badRulesAreRefused() {
		String[] bad = {"BYDAY=MO", "FREQ=SOMETIMES", "FREQ=DAILY;INTERVAL=0", "FREQ=WEEKLY;BYDAY=XX",
				"FREQ=DAILY;COUNT=3;UNTIL=20300101", "FREQ=DAILY;FREQ=WEEKLY", "FREQ=YEARLY;BYMONTH=13",
				"FREQ=DAILY;COLOR=red"};
		for (String text : bad) {
			try {
				RecurrenceRule.parse(text);
				fail("accepted " + text);
			} catch (RecurrenceRule.RecurrenceParseException expected) {
			}
		}
		RecurrenceRule rule = new RecurrenceRule();
		try {
			rule.toRuleString();
			fail("encoded a rule without frequency");
		} catch (RecurrenceRule.RecurrenceParseException expected) {
		}
	}
}
