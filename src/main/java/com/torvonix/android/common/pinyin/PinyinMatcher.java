/*
 * Decides whether a query matches text, either directly or through the pinyin of the text's
 * characters. matches first tries a lowercase substring test. It then looks the text up in
 * PinyinIndex, keeps entries of type 2 and builds derived strings; the query must be a prefix of
 * one of them.
 */
package com.torvonix.android.common.pinyin;

import android.content.Context;

import com.torvonix.android.common.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public final class PinyinMatcher {
	
	/** 
	 * 含有"ju"的拼音将其中的"j"替换为"y"，
	 * 并按资源中"a-b"形式的特殊拼音对互相替换
	 */
	private static String normalizePinyin(String pinyin, Context context) {
		String s = pinyin;
		// Any syllable containing "ju" has every "j" replaced by "y", so "jue" becomes "yue".
		if (pinyin.contains("ju")) {
			s = pinyin.replace("j", "y");
		}

		// special declare pinyin and spelling that the declare of pinyin is
		// different from spelling
		final String[] specialPinyins = context.getResources().getStringArray(ResourceIds.ArrayIds.specialPinyins);
		// Pairs are tested against the original syllable, so a matching pair overrides the ju
		// rewrite. Scanning stops at the first entry that does not split into exactly two parts.
		for (String string : specialPinyins) {
			String[] pair = string.split("-");
			if (pair.length != 2) {
				break;
			}

			if (pinyin.equals(pair[0])) {
				s = pair[1];
			} else if (pinyin.equals(pair[1])) {
				s = pair[0];
			}
		}

		return s;
	}

	/** 拼音匹配 */
	public static boolean matches(String pat, String input, Context context) {
		boolean ret = false;
		if (pat == null || input == null) {
			ret =  false;
		} else if (input.toLowerCase().contains(pat)) {
			ret =  true;
		} else {
			PinyinIndex pinyinIndex = PinyinIndex.getInstance();
			ArrayList<PinyinIndex.Entry> entries = pinyinIndex.lookup(input);

			List<String> pinyins = new ArrayList<String>();
			if (entries.size() != 0) {
				for (PinyinIndex.Entry entry : entries) {
					if (2 == entry.type) {
						pinyins.add(entry.pinyin.toLowerCase());
					}
				}
			}
			if (pinyins.size() != 0) {
				StringBuilder builder = new StringBuilder();
				for (String string : pinyins) {
					builder.append(string.charAt(0));
				}

				StringBuilder normalized = new StringBuilder();
				StringBuilder sb = new StringBuilder();
				for (String string : pinyins) {
					string = normalizePinyin(string, context);
					normalized.append(string);
					sb.append(string.charAt(0));
				}

				// These three strings are appended after the syllables, so the last three slots
				// are always raw initials, normalized full pinyin and normalized initials.
				pinyins.add(builder.toString());
				pinyins.add(normalized.toString());
				pinyins.add(sb.toString());
			}

			int size = pinyins.size();
			if (size != 0) {
				StringBuilder builder = new StringBuilder();
				// size - 3 leaves out the three derived strings, joining only the raw syllables:
				// "bei","jing" gives "beijing", with raw initials "bj".
				for (int i = 0; i < size - 3; i++) {
					builder.append(pinyins.get(i));
				}
				ret = builder.toString().startsWith(pat) 
					|| pinyins.get(size - 1).startsWith(pat) // initials after normalizing
					|| pinyins.get(size - 2).startsWith(pat) // full pinyin after normalizing
					|| pinyins.get(size - 3).startsWith(pat); // initials
			}
		}

		return ret;

	}

}
