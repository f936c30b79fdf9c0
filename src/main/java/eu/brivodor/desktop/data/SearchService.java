package eu.brivodor.desktop.data;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWithChildren;

/**
 * Searching logic definition.
 * 
 */
public interface SearchService {
	/**
	 * Search for Food entity. It does not search for Wordings
	 * 
	 * @param text
	 *            Query text
	 * @return list of Food with no Wordings inside.
	 */
	IdName[] searchFood(String text);

	/**
	 * Search for Food entity and attach the Wordings of each found Food.
	 * 
	 * @param queryText
	 *            Query text
	 * @param onlyPositive
	 *            whether return only positive wordings or all
	 * @return list of Food with Wordings inside.
	 */
	IdNameWithChildren[] searchFood2(String queryText, boolean onlyPositive);

	/**
	 * Search for Wording entity.
	 * 
	 * @param queryText
	 *            Query text
	 * @return list of found Wordings.
	 */
	IdName[] searchWording(String queryText);

	/**
	 * Search for Wordings. Find Foods by Wordings.
	 * 
	 * 
	 * @param queryText
	 *            Query text
	 * @param onlyPositive
	 *            whether return only positive wordings or all
	 * @return list of Foods with list of Wordings connected with certain Food.
	 */
	IdNameWithChildren[] searchWording2(String queryText, boolean onlyPositive);

}
