/*
 * Sorts PDF subsections by the section numbers at the start of their English titles, such as "3."
 * or "3. 2". Titles with no leading number come first, in plain string order. Numbered titles
 * follow, ordered by their first number and then by their second.
 */
package eu.brivodor.desktop.data;

import eu.brivodor.desktop.data.form.PdfSubsection;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfSubsectionComparator implements Comparator<PdfSubsection> {

	private Pattern pat = Pattern.compile("^\\s*(\\d+)\\.\\s*((\\d+))?");

	@Override
	public int compare(PdfSubsection o1, PdfSubsection o2) {
		String t1 = o1.getTitleEn();
		String t2 = o2.getTitleEn();
		Matcher m1 = this.pat.matcher(t1);
		Matcher m2 = this.pat.matcher(t2);

		// group(3) is the optional second number and counts as 0 when absent, so "2." sorts before
		// "2.1" and "2.1" before "2.3".
		if (m1.find()) {
			if (m2.find()) {
				int i1 = Integer.valueOf(m1.group(1));
				int i2 = Integer.valueOf(m2.group(1));
				int c = this.cmpInt(i1, i2);
				if (c == 0) {
					int j1 = 0;
					if (m1.group(3) != null) {
						j1 = Integer.valueOf(m1.group(3));
					}
					int j2 = 0;
					if (m2.group(3) != null) {
						j2 = Integer.valueOf(m2.group(3));
					}
					c = this.cmpInt(j1, j2);
				}
				return c;
			} else {
				return 1;
			}
		} else {
			if (m2.find()) {
				return -1;
			} else {
				return t1.compareTo(t2);
			}
		}
	}

	private int cmpInt(int i1, int i2) {
		return i1 - i2;
	}

}
