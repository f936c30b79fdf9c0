package eu.brivodor.desktop.data.myproduct;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

public class MyProductServiceFactory extends AbstractServiceFactory {

	public MyProductServiceFactory() {
	}

	public Object create(@SuppressWarnings("rawtypes") Class serviceInterface,
			IServiceLocator parentLocator, IServiceLocator locator) {
		// Make sure that the object returned implements the interface named
		// serviceInterface
		if (!MyProductService.class.equals(serviceInterface))
			return null;

		// Otherwise, look for an instance of this service up the locator path
		// and
		// return that instance.
		MyProductService parentService = (MyProductService) parentLocator
				.getService(serviceInterface);
		// A new MyProductServiceImpl is created only when no parent locator already provides one.
		// Nested locators therefore share one instance and its list.
		if (parentService == null) {
			// Create a new instance of the service registered for this factory
			return new MyProductServiceImpl(locator);
		}
		return parentService;
	}

}
