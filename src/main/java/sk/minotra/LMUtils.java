/*
 * Word-wraps text into rows whose pixel width in the given font fits canvasWidth. The text is
 * split on single spaces, and empty pieces from repeated spaces are skipped. Words are appended to
 * a candidate line until its width exceeds the limit. The last line that fit is then emitted, and
 * the overflowing word starts the next line. A word wider than the canvas still gets its own row.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class LMUtils {
	public static String[] getTextRows(String textBuffer, Font font,
			int canvasWidth) {
		char SPACE = ' ';
		String customText = "";
		int startIndex = 0;
		int endIndex = textBuffer.indexOf(' '); // start at char pos. 0
		int tempWidth = canvasWidth;
		Vector tempArr = new Vector();
		StringBuffer tempBuffer = new StringBuffer();
		while (startIndex != -1) { // end when there are no more
									// characters left
			int offset = startIndex == 0 ? startIndex : startIndex + 1; // +1
																		// to
																		// account
																		// for
																		// the
																		// SPACE
																		// char
			String newStr;
			if (endIndex != -1) {
				newStr = textBuffer.substring(offset, endIndex);
			} else { // no more words, so finish with what remains
				newStr = textBuffer.substring(offset);
			}
			// endIndex moves past the space just consumed. When it reaches -1, the next pass takes
			// the rest of the text and startIndex then becomes -1, which ends the loop.
			startIndex = endIndex;
			endIndex = textBuffer.indexOf(' ', startIndex + 1);
			if (newStr.length() == 0)
				continue; // don't store empty strings
			if (tempBuffer.length() > 0)
				tempBuffer.append(SPACE);
			tempBuffer.append(newStr);
			tempWidth = font.stringWidth(tempBuffer.toString());
			// customText always holds the last candidate that fit, or a single word that is too
			// wide on its own.
			if (tempWidth > canvasWidth) {
				if (customText.length() > 0)
					tempArr.addElement(customText);
				tempBuffer.setLength(0);
				tempBuffer.append(newStr);
				customText = newStr;
			} else {
				customText = tempBuffer.toString();
			}
		}
		if (customText.length() > 0) {
			tempArr.addElement(customText);
		}
		String[] str = new String[tempArr.size()];
		tempArr.copyInto(str);
		return str;
	}
}
