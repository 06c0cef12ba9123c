/*
 * An InputFilter that caps the field at mMax, measured in the units of
 * InputLengthUtil.getInputLength. It strips characters that InputLengthUtil reports as illegal,
 * and drops a two-character illegal sequence whole.
 */
package com.lorletia.iflashbuy.chat.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.lorletia.iflashbuy.utils.InputLengthUtil;

public class CustomLengthFilter implements InputFilter {
	private int mMax;

	public CustomLengthFilter(int mMax) {
		this.mMax = mMax;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence clipCs = null;

		// Text being replaced does not count toward the limit: for example, dest measuring 10 with
		// a selection measuring 2 gives destLen 8.
		int repaceChineseLength = 0;
		if (dend > dstart) {
			repaceChineseLength = InputLengthUtil.getInputLength(dest.subSequence(dstart, dend).toString());
		}

		int destLen = InputLengthUtil.getInputLength(dest.toString()) - repaceChineseLength;
		int keep = mMax - destLen;
		if (keep <= 0) {
			clipCs = "";
		} else {
			int sourceLen = InputLengthUtil.getInputLength(source.subSequence(start, end).toString());
			// Returning null, as InputFilter defines, keeps source unchanged. A replacement is
			// built only when source has illegal characters or is longer than keep.
			if (InputLengthUtil.containsIllegalCharacters(source) || keep < sourceLen) {
				StringBuffer buffer = new StringBuffer();
				int illegalCount ;
				char ch ;
				for (int i = 0; i < source.length(); i++) {
					illegalCount = InputLengthUtil.containsIllegalCharactersCount(i + 2 <= source.length()
							? source.subSequence(i, i + 2) : i + 1 <= source.length() ? source.subSequence(i, i + 1) : null);
					if (illegalCount > 0) {
						if (illegalCount > 1) {
							//emoji 
							i++;
						}
					} else {
						ch = source.charAt(i);
						// Here keep drops by one per kept char, not by getInputLength units. With
						// keep 3, the fourth legal char takes keep to -1 and ends the loop.
						keep--;
						if (keep < 0) {
							break;
						}
						buffer.append(ch);
					}

					if (keep < 0) {
						break;
					}
				}
				clipCs = buffer;
			}

		}
		return clipCs;
	}
}
