package com.torvonix.android.common.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits text into tokens: each Chinese character with its (first) pinyin reading, runs of Latin
 * letters and digits, and anything else.
 */
public final class PinyinIndex {

    public static final int LATIN = 1;
    public static final int PINYIN = 2;
    public static final int UNKNOWN = 3;

    /** One token: its type, the source text and, for PINYIN, the reading in upper case. */
    public static final class Entry {
        public int type;
        public String source;
        public String pinyin;
    }

    private static final PinyinIndex instance = new PinyinIndex();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinIndex() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinIndex getInstance() {
        return instance;
    }

    public ArrayList<Entry> lookup(String input) {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            flushLatin(entries, latin);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            Entry entry = new Entry();
            entry.source = String.valueOf(c);
            if (readings != null && readings.length > 0) {
                entry.type = PINYIN;
                entry.pinyin = readings[0];
            } else if (Character.isWhitespace(c)) {
                continue;
            } else {
                entry.type = UNKNOWN;
                entry.pinyin = entry.source;
            }
            entries.add(entry);
        }
        flushLatin(entries, latin);
        return entries;
    }

    private static void flushLatin(ArrayList<Entry> entries, StringBuilder latin) {
        if (latin.length() > 0) {
            Entry entry = new Entry();
            entry.type = LATIN;
            entry.source = latin.toString();
            entry.pinyin = entry.source;
            entries.add(entry);
            latin.setLength(0);
        }
    }
}
