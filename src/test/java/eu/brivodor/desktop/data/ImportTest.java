/*
 * Runs the Import program in a separate JVM inside a fresh temporary folder, points
 * DataServiceImpl at that folder, then checks the data and search services against the known
 * sample. The @BeforeClass step must run first, because installUrl is read by the first
 * getInstance call and all tests share the one DataService it stores.
 * withoutADatabaseTheServiceFailsAtOnce swaps installUrl, and withoutAnIndexSearchesFindNothing
 * renames the index folder. Each restores what it changed in a finally block, since JUnit does not
 * fix the test order.
 */
package eu.brivodor.desktop.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.brivodor.desktop.data.form.FoodForm;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameFood;
import eu.brivodor.desktop.data.form.IdNameWithChildren;
import eu.brivodor.desktop.data.form.PdfForm;
import eu.brivodor.desktop.data.form.PdfSubsection;
import eu.brivodor.desktop.data.form.WordingForm;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Builds the sample database and index with Import, run as the build runs it, in a temporary
 * install folder, then reads them back read-only through the calls the views make.
 */
public class ImportTest {

	private static DataService ds;

	@BeforeClass
	public static void importSample() throws Exception {
		File install = Files.createTempDirectory("bratevia").toFile();
		// Import starts by class name on this test's own class path, with the temporary folder as
		// its working directory. inheritIO sends its log to the test output.
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "Import")
				.directory(install).inheritIO().start();
		// A non-zero exit fails the setup, and with it every test in the class.
		assertEquals(0, p.waitFor());
		// Must be set before getInstance, which reads it once.
		DataServiceImpl.installUrl = install.toURI().toURL();
		ds = DataServiceImpl.getInstance();
		// getDBPath returns a canonical path, so the expected one is made canonical too. This
		// matters when the temporary folder sits behind a symbolic link.
		assertEquals(new File(install, "DB").getCanonicalPath(), ds.getDBPath());
	}

	/**
	 * Keeps the array order, so the list assertions check order as well as content.
	 */
	private static List<String> names(IdName[] list) {
		List<String> result = new ArrayList<String>();
		for (IdName idn : list) {
			result.add(idn.getName());
		}
		return result;
	}

	@Test
	public void foodListIsInPolishOrderWithEnglishFallbackAndPositiveFlag() {
		IdNameFood[] foods = ds.getFoodList();
		// Polish collation puts Ł after L, Ś after S and Ż after Z, which gives "Łosoś" between
		// "Kwas foliowy" and "Magnez". "Quinoa" has only an English name.
		assertEquals(Arrays.asList("Błonnik owsiany", "Cynk", "Kwas foliowy", "Łosoś", "Magnez", "Quinoa", "Śliwka", "Wapń",
				"Witamina C", "Zielona herbata", "Żurawina"), names(foods));
		// Index 8 is "Witamina C", which has a positive wording. Index 10 is "Żurawina", which has
		// none.
		assertTrue(foods[8].isPositive());
		assertFalse(foods[10].isPositive());
	}

	@Test
	public void foodHasAliasesPdfsWordingsAndGda() {
		FoodForm food = ds.getFood(1L);
		assertEquals("Witamina C", food.getMainName());
		assertEquals(Arrays.asList("kwas askorbinowy", "askorbinian sodu"), food.getPlAliases());
		// linked to the PDF through a section and a subsection, listed once
		assertEquals(Arrays.asList("1226.pdf"), names(food.getPdfs()));
		assertEquals(Arrays.asList("Przyczynia się do prawidłowego funkcjonowania układu odpornościowego",
				"Zmniejsza ryzyko przeziębienia & grypy"), names(food.getWordings()));
		assertEquals(80.0, food.getGdaAmount(), 0.0);
		assertEquals("mg", food.getGdaUnit().name);
		// Returns the same unit as the food's getGdaUnit.
		assertEquals("mg", ds.getUnitsForFood(1L).name);

		FoodForm salmon = ds.getFood(3L);
		assertNull(salmon.getGdaAmount());
		assertNull(salmon.getGdaUnit());
		// With no PDFs the result is an empty array, not null.
		assertEquals(0, salmon.getPdfs().length);
		assertEquals(Arrays.asList("otręby owsiane"), ds.getFood(5L).getPlAliases());
		assertEquals("Quinoa", ds.getFood(10L).getMainName());
		assertEquals("Is a source of plant protein", ds.getWordingsByFood(10L, false)[0].getName());
		// Food 1 has two wordings, and passing true narrows them to the one positive wording.
		assertEquals(1, ds.getWordingsByFood(1L, true).length);
	}

	@Test
	public void wordingFormJoinsFoodPdfsConditionsRegulationAndIds() {
		WordingForm w = ds.getWordingForm(1L);
		assertEquals("Witamina C", w.getFood().getName());
		assertEquals(Arrays.asList("1226.pdf"), names(w.getPdfs()));
		assertEquals(Arrays.asList("12 mg - w dziennej porcji", "15% ZDS w 100 g"), names(w.getCous()));
		assertEquals(1, w.getRozporzadzenie().length);
		assertEquals("Rozporządzenie Komisji (UE) nr 432/2012", w.getRozporzadzenie()[0].getInfo());
		assertArrayEquals(new Long[] {129L, 130L}, w.getIds());
		assertFalse(w.isReevaluated());

		WordingForm calcium = ds.getWordingForm(3L);
		assertTrue(calcium.isReevaluated());
		assertEquals(Arrays.asList("120 mg"), names(calcium.getCous()));
		assertEquals("", calcium.getRozporzadzenie()[0].getInfo());

		WordingForm rejected = ds.getWordingForm(7L);
		assertEquals(0, rejected.getStatus());
		assertEquals("Nie wykazano związku przyczynowo-skutkowego", rejected.getPlComment());
		assertTrue("reevaluated through its PDF", rejected.isReevaluated());
		// A rejected wording gets null arrays here, not empty ones.
		assertNull(rejected.getRozporzadzenie());
		assertNull(rejected.getCous());
		assertEquals("Quinoa is a source of protein", ds.getWordingForm(11L).getPositiveWording());
		// positive: with conditions of use
		assertTrue(ds.isPositive(1L, 1L));
		assertFalse(ds.isPositive(6L, 7L));
	}

	@Test
	public void withoutADatabaseTheServiceFailsAtOnce() throws Exception {
		// Saved and restored so that later tests still reach the sample. A new DataServiceImpl is
		// built directly so the shared instance is left alone.
		URL install = DataServiceImpl.installUrl;
		DataServiceImpl.installUrl = Files.createTempDirectory("empty").toUri().toURL();
		try {
			new DataServiceImpl();
			fail("no database, yet a service");
		} catch (IllegalStateException expected) {
		} finally {
			DataServiceImpl.installUrl = install;
		}
	}

	@Test
	public void pdfsByDateAndPdfFormWithSortedSubsections() {
		Date[] dates = ds.getPdfIssueDates();
		// The yyyy-mm-dd text is what java.sql.Date.toString prints, so the returned elements are
		// java.sql.Date, in ascending order.
		assertEquals("[2009-10-01, 2010-10-15, 2011-06-30]", Arrays.toString(dates));
		// Each entry's name is the file name, a dash, then the PDF's title.
		assertEquals(Arrays.asList("1210.pdf - Wapń i kości", "1226.pdf - Witamina C i układ odpornościowy"),
				names(ds.getPdfListByDate(dates[0])));

		PdfForm pdf = ds.getPdfForm(1L);
		assertEquals("1226.pdf", pdf.getName());
		assertEquals(5, pdf.getSections().length);
		assertEquals(5L, pdf.getSections()[4].getType().longValue());
		List<String> titles = new ArrayList<String>();
		for (PdfSubsection s : pdf.getSections()[1].getSubsections()) {
			titles.add(s.getTitleEn());
		}
		// Subsections come back sorted: the unnumbered title first, then 2.9 before 2.10 by
		// number, not as text.
		assertEquals(Arrays.asList("General remarks", "2.9 Protection of DNA, proteins and lipids", "2.10 Immune system"), titles);
	}

	@Test
	public void foodSearchGroupsWordingsUnderTheHighlightedFood() {
		SearchService ss = SearchServiceImpl.getInstance();
		IdNameWithChildren[] all = ss.searchFood2("askorbinowy", false);
		assertEquals(1, all.length);
		// The matched alias is shown in parentheses after the food's name.
		assertEquals("Witamina C (kwas askorbinowy)", all[0].getName());
		assertEquals(2, all[0].getChildren().length);
		// true keeps only positive wordings as children, so the two children drop to one.
		assertEquals(1, ss.searchFood2("askorbinowy", true)[0].getChildren().length);
		// A food with no positive wording is left out entirely, not returned with no children.
		assertEquals(0, ss.searchFood2("żurawina", true).length);
		// A malformed query yields an empty result instead of an exception.
		assertEquals(0, ss.searchFood2("witamina AND (", false).length);
	}

	@Test
	public void wordingSearchGroupsHitsByFood() {
		SearchService ss = SearchServiceImpl.getInstance();
		List<String> foods = names(ss.searchWording2("odpornościowego", true));
		assertEquals(2, foods.size());
		assertTrue(foods.containsAll(Arrays.asList("Witamina C", "Cynk")));
		IdNameWithChildren[] colds = ss.searchWording2("colds", false);
		assertEquals("Witamina C", colds[0].getName());
		assertEquals(Arrays.asList("Zmniejsza ryzyko przeziębienia & grypy"), names(colds[0].getChildren()));
		// The only wording matching "colds" is not positive, so the positive search finds nothing.
		assertEquals(0, ss.searchWording2("colds", true).length);
	}

	@Test
	public void withoutAnIndexSearchesFindNothing() {
		File index = new File(ds.getDBPath(), "index");
		File moved = new File(ds.getDBPath(), "index.moved");
		// The index is the "index" folder under the DB path. Renaming it hides it from a new
		// SearchServiceImpl, built directly so the shared instance is not used.
		assertTrue(index.renameTo(moved));
		try {
			SearchService ss = new SearchServiceImpl();
			assertEquals(0, ss.searchFood2("askorbinowy", false).length);
			assertEquals(0, ss.searchWording2("colds", false).length);
		} finally {
			// Asserted so that a failed rename back shows up here instead of breaking later search
			// tests.
			assertTrue(moved.renameTo(index));
		}
	}
}
