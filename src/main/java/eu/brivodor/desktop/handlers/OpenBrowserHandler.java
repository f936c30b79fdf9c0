/*
 * Command handler that shows the browser view and points it at the URL from the command parameter,
 * using a fixed default when the parameter is absent.
 */
package eu.brivodor.desktop.handlers;

import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.views.BrowserView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenBrowserHandler extends AbstractHandler {

	public OpenBrowserHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			BrowserView browserView = (BrowserView) window.getActivePage().showView("eu.brivodor.desktop.views.BrowserView");
			
			String url = event.getParameter("eu.brivodor.desktop.commands.openBrowserCommand.url");
			if (url == null) url="http://www.label-portal.example";
			// Replaces the __DB_DIR__ placeholder with the database path from DataServiceImpl, so
			// a parameter can embed that path.
			url = url.replace("__DB_DIR__", DataServiceImpl.getInstance().getDBPath());
			browserView.setUrl(url);
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}
}
