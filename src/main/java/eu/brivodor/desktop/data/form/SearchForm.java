/*
 * Holds the input of a search and derives an identifier string from it.
 */
package eu.brivodor.desktop.data.form;

public class SearchForm {

	public String searchString;
	public static enum WHERE {FOOD, WORDING};
	public WHERE where;
	public boolean onlyPositive = false;
	
	public String getSearchId() {
		StringBuffer sb = new StringBuffer();
		// Non-word characters are stripped from the search text, e.g. FOOD with "milk choco!" and
		// onlyPositive false gives "FOOD_milkchoco_ALL".
		sb.append(where.toString()).append("_").append(searchString.replaceAll("\\W+", ""));
		sb.append(onlyPositive ? "_POSITIVE" : "_ALL");
		return sb.toString();
	}
	 
}
