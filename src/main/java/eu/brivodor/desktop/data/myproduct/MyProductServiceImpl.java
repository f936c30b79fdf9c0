/*
 * Keeps the user's product list in memory, loading it from an XML memento file in the plugin state
 * location when constructed and writing it back on dispose. add and remove change the shared
 * products list and then notify each registered IMyProductChangeListener with a ChangeEvent whose
 * source is the affected entry. Entries with an amount are kept as IdNameWithAmount and saved with
 * extra amount, norm and unit attributes, which loadIdName uses to tell the two kinds apart.
 */
package eu.brivodor.desktop.data.myproduct;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.UnitDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.services.IDisposable;
import org.eclipse.ui.services.IServiceLocator;

import bratevia.Activator;

public class MyProductServiceImpl implements MyProductService, IDisposable {

	private String ROOT_ID = "myProduct";
	
	/**
	 * getMyProducts returns this same list object, not a copy, so callers see later additions and
	 * removals.
	 */
	private List<IdName> products = new ArrayList<IdName>();
	private IServiceLocator locator;
	/**
	 * IDENTITY mode compares listeners by reference, so adding the same object twice keeps it
	 * once.
	 */
	private ListenerList listeners = new ListenerList(ListenerList.IDENTITY);
	
	@Override
	public List<IdName> getMyProducts() {
		return products;
	}

	@Override
	public void add(IdName idName) {
		// indexOf uses IdName.equals, so the first matching entry is dropped and the new one
		// appended, moving it to the end.
		int i = products.indexOf(idName);
		if (i >= 0) products.remove(i);
		products.add(idName);
		
		fireProductChange(idName);
	}

	@Override
	public void add(IdName idName, Double amount, Double norm, UnitDTO unit) {
		// Only a positive norm produces an IdNameWithAmount, whose constructor sets type FOOD;
		// with a null or non-positive norm the amount and unit are dropped and the plain entry is
		// stored.
		if (norm != null && norm > 0) {
			IdNameWithAmount idn = new IdNameWithAmount();
			
			idn.setId(idName.getId());
			idn.setName(idName.getName());
			idn.setAmount(amount);
			idn.setNorm(norm);
			idn.setUnit(unit);
			
			add(idn);
		} else {
			add(idName);
		}
		
	}
	@Override
	public void remove(Long id) {
		// Stops at the first entry with a matching id and fires only then; an unknown id changes
		// nothing and notifies nobody.
		for (int i=0; i< products.size(); i++) {
			IdName p = products.get(i);
			if (p.getId().longValue() == id.longValue()) {
				products.remove(i);
				fireProductChange(p);
				break;
			}
		}
	}

	public MyProductServiceImpl(IServiceLocator locator) {
		this.locator = locator;
		this.locator.hasService(getClass());
		
		load();
	}
	
	@Override
	public void addChangeListener(IMyProductChangeListener listener) {
		listeners.add(listener);
	}

	private void fireProductChange(IdName product) {
		if (listeners.isEmpty()) return;
		
		ChangeEvent event = new ChangeEvent(product);
		// getListeners returns an array snapshot, so listeners added or removed during
		// notification don't affect this loop.
		Object[] array = listeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			((IMyProductChangeListener) array[i]).myProductChange(event);
		}
	}

	@Override
	public void dispose() {
		try {
			// Rebuilds the whole document from the current list, one idName child per entry, and
			// overwrites the file; any exception is printed and the save is skipped.
			XMLMemento memento = XMLMemento.createWriteRoot(ROOT_ID);
			for (IdName entry : products) {
				saveMyProduct(memento, entry);
			}

			Writer writer = new OutputStreamWriter(new FileOutputStream(getMementoFile()), "UTF-8");
			memento.save(writer);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void saveMyProduct(XMLMemento memento, IdName product) {
		IMemento child = memento.createChild("idName");
		
		child.putString("id", product.getId().toString());
		child.putString("name", product.getName());
		child.putString("type", product.getType().toString());

		if (product instanceof IdNameWithAmount) {
			IdNameWithAmount wa = (IdNameWithAmount)product;
			// Amount and norm are narrowed to float here and read back as float in loadIdName.
			child.putFloat("amount", wa.getAmount().floatValue());
			
			if (wa.getNorm() != null) {
				child.putFloat("norm", wa.getNorm().floatValue());
			}
			
			// The unit is stored as its id and name, which loadIdName rebuilds into a new UnitDTO.
			child.putInteger("unitId", wa.getUnit().id.intValue());
			child.putString("unitName", wa.getUnit().name);
		}
		
	}

	private File getMementoFile() throws IOException {
		// When myproducts.xml is absent it is created with just an empty root element, so the
		// first load parses valid XML.
		File mementoFile = Activator.getDefault().getStateLocation().append("myproducts.xml").toFile(); //$NON-NLS-1$
		
		if (!mementoFile.exists()) {
			mementoFile.createNewFile();
			XMLMemento memento = XMLMemento.createWriteRoot(ROOT_ID);
			Writer writer = new OutputStreamWriter(new FileOutputStream(mementoFile), "UTF-8");
			memento.save(writer);
		}
		
		return mementoFile;
	}

	@Override
	public void removeChangeListener(IMyProductChangeListener listener) {
		listeners.remove(listener);
	}

	private void load() {
		// The reader is closed by try-with-resources; an unreadable file only prints the
		// exception, leaving the list empty or partly filled.
		try (Reader reader = new InputStreamReader(new FileInputStream(getMementoFile()), "UTF-8")) { //$NON-NLS-1$
			XMLMemento memento = XMLMemento.createReadRoot(reader);
			IMemento[] children = memento.getChildren("idName");
			for (int i=0; i<children.length; i++) {
				products.add(loadIdName(children[i]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private IdName loadIdName(IMemento memento) {
		String type = memento.getString("type");
		String id = memento.getString("id");
		String name = memento.getString("name");
		
		Float amount = memento.getFloat("amount");
		// No amount attribute means the entry was saved as a plain IdName.
		if (amount == null) {
			return new IdName(Long.valueOf(id), name, IdName.EntityType.valueOf(type));
		}
		
		IdNameWithAmount result = new IdNameWithAmount();
		result.setId(Long.valueOf(id));
		result.setName(name);
		result.setType(IdName.EntityType.valueOf(type));
		result.setAmount(amount.doubleValue());
		
		// Norm is optional and stays null when missing, in which case getPercent returns null.
		Float norm = memento.getFloat("norm");
		if (norm != null) {
			result.setNorm(norm.doubleValue());
		}
		Long unitId = memento.getInteger("unitId").longValue();
		String unitName = memento.getString("unitName");
		
		result.setUnit(new UnitDTO(unitId, unitName));
		
		return result;
		
	}
}
