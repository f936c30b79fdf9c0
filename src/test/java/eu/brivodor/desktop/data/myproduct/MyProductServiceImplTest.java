/*
 * Exercises MyProductServiceImpl with a service locator that offers no services, so the list logic
 * runs without a workbench. Adding a food whose id is already listed replaces that entry, and
 * remove drops an entry by id.
 */
package eu.brivodor.desktop.data.myproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameFood;
import eu.brivodor.desktop.data.form.UnitDTO;

import org.eclipse.ui.services.IServiceLocator;
import org.junit.Test;

public class MyProductServiceImplTest {

	private static final IServiceLocator NO_SERVICES = new IServiceLocator() {
		public <T> T getService(Class<T> api) {
			return null;
		}

		public boolean hasService(Class<?> api) {
			return false;
		}
	};

	@Test
	public void addingAFoodAgainReplacesItAndRemoveDropsIt() {
		MyProductServiceImpl service = new MyProductServiceImpl(NO_SERVICES);
		service.add(new IdNameFood(1L, "Witamina C", IdName.EntityType.FOOD, true));
		service.add(new IdNameFood(2L, "Cynk", IdName.EntityType.FOOD, true));
		// with a norm the food comes back with its amount, replacing the plain entry
		service.add(new IdName(1L, "Witamina C", IdName.EntityType.FOOD), 40.0, 80.0, new UnitDTO(1L, "mg"));
		assertEquals(2, service.getMyProducts().size());
		// The list was [Witamina C, Cynk]. After the replacement it still holds two entries, and
		// the amount entry is at index 1, so it is appended rather than kept in its old place.
		assertTrue(service.getMyProducts().get(1) instanceof IdNameWithAmount);
		// An amount of 40 against a norm of 80 gives 50 percent.
		assertEquals(50.0, ((IdNameWithAmount) service.getMyProducts().get(1)).getPercent(), 1e-9);

		// Takes an id, so only food 1 is left.
		service.remove(2L);
		assertEquals(1, service.getMyProducts().size());
		assertEquals(Long.valueOf(1L), service.getMyProducts().get(0).getId());
	}
}
