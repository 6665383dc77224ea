package com.jh.contact.ccp.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Pinyin of names, for sorting contacts by letter. */
public class PinYinUtils {
	/** Each Chinese character as its pinyin (lower case, no tones); other characters as they are. */
	public static String getPingYin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder pinyin = new StringBuilder();
		// Null text throws; surrounding spaces are dropped before converting.
		for (char c : text.trim().toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// not with this format
			}
			// A character with several readings takes its first; characters with no reading, or a
			// rejected format, stay as they are.
			pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
		}
		return pinyin.toString();
	}
}
