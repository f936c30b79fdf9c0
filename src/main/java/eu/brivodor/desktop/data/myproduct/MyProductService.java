/*
 * Contract for the user's list of chosen products. Entries are added, optionally with amount, norm
 * and unit, or removed by id, and registered listeners are told of each change.
 */
package eu.brivodor.desktop.data.myproduct;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.UnitDTO;

import java.util.List;

import javax.swing.event.ChangeEvent;

public interface MyProductService {
	
	public List<IdName> getMyProducts();
	
	public void add(IdName idName);
	
	public void add(IdName idName, Double amount, Double norm, UnitDTO unit);
	
	public void remove(Long id);

	public void addChangeListener(IMyProductChangeListener listener);

	public void removeChangeListener(IMyProductChangeListener listener);

	public interface IMyProductChangeListener {
		public void myProductChange(ChangeEvent changeEvent);
	}
	
}
