/*
 * Sorts six subsections by English title with PdfSubsectionComparator. Titles without a leading
 * number come first ("Abstract" before "Uwagi"). Numbered ones follow by section, then by
 * subsection number taken as a number, so "2. D", "2.9 A", "2.10 B", "3. C".
 */
package eu.brivodor.desktop.data;

import static org.junit.Assert.assertEquals;

import eu.brivodor.desktop.data.form.PdfSubsection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PdfSubsectionComparatorTest {

	@Test
	public void unnumberedFirstThenBySectionAndSubNumber() {
		List<PdfSubsection> list = new ArrayList<PdfSubsection>();
		for (String title : new String[] {"2.10 B", "Uwagi", "3. C", "2.9 A", "2. D", "Abstract"}) {
			PdfSubsection s = new PdfSubsection();
			s.setTitleEn(title);
			list.add(s);
		}
		list.sort(new PdfSubsectionComparator());
		List<String> titles = new ArrayList<String>();
		for (PdfSubsection s : list) {
			titles.add(s.getTitleEn());
		}
		assertEquals(Arrays.asList("Abstract", "Uwagi", "2. D", "2.9 A", "2.10 B", "3. C"), titles);
	}
}
