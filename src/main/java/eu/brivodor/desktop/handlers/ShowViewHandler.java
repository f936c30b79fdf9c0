/*
 * Command handler that opens the view whose id arrives in the viewId command parameter, in the
 * active page of the active workbench window.
 */
package eu.brivodor.desktop.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowViewHandler extends AbstractHandler {

	public ShowViewHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			String viewId = event.getParameter("eu.brivodor.desktop.commands.showViewCommand.viewId");
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			// A view that fails to initialise only prints the PartInitException; the handler
			// returns null either way.
			window.getActivePage().showView(viewId);
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}
}
