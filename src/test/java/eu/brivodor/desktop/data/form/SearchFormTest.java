/*
 * getSearchId joins the kind, the search string without its non-word characters, and ALL or
 * POSITIVE. "mi lk!" becomes "milk", which gives FOOD_milk_ALL, then WORDING_milk_POSITIVE.
 */
package eu.brivodor.desktop.data.form;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchFormTest {

	@Test
	public void searchIdKeepsWordCharactersAndNamesTheKind() {
		SearchForm sf = new SearchForm();
		sf.where = SearchForm.WHERE.FOOD;
		sf.searchString = "mi lk!";
		assertEquals("FOOD_milk_ALL", sf.getSearchId());
		sf.where = SearchForm.WHERE.WORDING;
		sf.onlyPositive = true;
		assertEquals("WORDING_milk_POSITIVE", sf.getSearchId());
	}
}
