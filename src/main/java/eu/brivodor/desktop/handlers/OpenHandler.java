/*
 * Opens food, PDF or wording views for an entry chosen through an SWT event payload or through the
 * current structured selection. Event data that is an IdName or a colon-separated TYPE:id string
 * becomes an IdName, and openIdName dispatches it on its EntityType; otherwise each selected
 * IdName or WordingForm is opened in turn. Each open shows a view whose secondary id joins the
 * type and entity id, then loads the matching form from DataServiceImpl and hands it to that view.
 */
package eu.brivodor.desktop.handlers;

import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.data.form.FoodForm;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.form.PdfForm;
import eu.brivodor.desktop.data.form.WordingForm;
import eu.brivodor.desktop.views.FoodView;
import eu.brivodor.desktop.views.PdfView;
import eu.brivodor.desktop.views.WordingView;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/***
 * Open IdName based label. Label is loaded based on selection.
 *
 */
public class OpenHandler extends AbstractHandler {

	public OpenHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// An SWT Event trigger takes precedence: its data alone decides what opens, and the
		// selection is not consulted even when nothing matches.
		if (event.getTrigger() instanceof Event) {
			Event e = (Event)event.getTrigger();
			if (e.data instanceof IdName) {
				openIdName((IdName)e.data, event);
			} else if (e.data instanceof String) {
				// TYPE:id:...; for WORDING the food id is the fourth part
				String[] tab = ((String)e.data).split(":");
				// Single-part strings are ignored; e.g. "FOOD:42" opens food 42 named "FOOD", and
				// "WORDING:7:x:3" opens wording 7 with food id 3, so a WORDING string needs at
				// least four parts.
				if (tab.length > 1) {
					if (tab[0].equals("WORDING"))  {
						IdNameWording idnw = new IdNameWording(Long.valueOf(tab[1]), tab[0], IdName.EntityType.WORDING);
						idnw.setFoodId(Long.valueOf(tab[3]));
						openIdName(idnw, event);
					}
					else if (tab[0].equals("PDF")) openIdName(new IdName(Long.valueOf(tab[1]), tab[0], IdName.EntityType.PDF), event);
					else if (tab[0].equals("FOOD")) openIdName(new IdName(Long.valueOf(tab[1]), tab[0], IdName.EntityType.FOOD), event);
				} 
			}
			
			return null;
		}
		ISelection s = HandlerUtil.getCurrentSelection(event);
		// Each element of a non-empty structured selection is opened in selection order; elements
		// of other types are skipped.
		if (s instanceof IStructuredSelection	&& ! s.isEmpty()) {
			IStructuredSelection selection = (IStructuredSelection) s;
			Iterator<Object> i = selection.iterator();
			while (i.hasNext()) {
				Object o = i.next();
				if (o instanceof IdName) {
					openIdName((IdName)o, event);
				} else if (o instanceof WordingForm) {
					WordingForm wf = (WordingForm)o;

					// A selected WordingForm is reopened by its id, with the form fetched again
					// from DataServiceImpl rather than reusing the selected object.
					IWorkbenchPage workbench_page_active = HandlerUtil.getActiveSite(event).getPage();
					
					try {
						WordingView view = (WordingView) workbench_page_active.showView(
								"eu.brivodor.desktop.views.WordingView",
								"WORDING_" + wf.getId(),
								IWorkbenchPage.VIEW_ACTIVATE);
						WordingForm f = DataServiceImpl.getInstance().getWordingForm(wf.getId());
						view.setData(f);
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
				
				
			}
		} else {

			// Without a usable selection an information dialog shows the selection's text, or the
			// event when there is no selection; the checked call throws ExecutionException when no
			// window is active.
			IWorkbenchWindow window = HandlerUtil
					.getActiveWorkbenchWindowChecked(event);

			if (s != null) {
				
				MessageDialog.openInformation(window.getShell(),
						"BrateVia", s.toString());

			} else {
				MessageDialog.openInformation(window.getShell(),
						"BrateVia",
						"Nic nie wybrano??? Event: " + event.toString());
			}
		}

		return null;
	}

	private void openIdName(IdName o, ExecutionEvent event) {
		// Dispatches on EntityType; a WORDING entry must be an IdNameWording because openWording
		// casts to it, and other types are only reported on standard error.
		if (o.getType() == IdName.EntityType.FOOD) {
			openFood(o, event);
		} else if (o.getType() == IdName.EntityType.PDF) {
			openPdf(o, event);
		} else if (o.getType() == IdName.EntityType.WORDING) {
			openWording((IdNameWording)o, event);
		} else {
			System.err.println("Cannot open " + o);
		}
	}

	
	private void openPdf(IdName idName, ExecutionEvent event) {
		IWorkbenchPage workbench_page_active = HandlerUtil.getActiveSite(event).getPage();
		
		try {
			// The secondary id PDF_<id> gives each document its own view instance, so opening the
			// same id again activates the existing view instead of adding another.
			PdfView view = (PdfView) workbench_page_active.showView(
					"eu.brivodor.desktop.views.PdfView",
					"PDF_" + idName.getId(),
					IWorkbenchPage.VIEW_ACTIVATE);
			PdfForm f = DataServiceImpl.getInstance().getPdfForm(idName.getId());
			view.setData(f);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
	}

	
	private void openWording(IdNameWording idName, ExecutionEvent event) {
		IWorkbenchPage workbench_page_active = HandlerUtil.getActiveSite(event).getPage();
		
		try {
			WordingView view = (WordingView) workbench_page_active.showView(
					"eu.brivodor.desktop.views.WordingView",
					"WORDING_" + idName.getId(),
					IWorkbenchPage.VIEW_ACTIVATE);
			WordingForm f = DataServiceImpl.getInstance().getWordingForm(idName.getId());
			view.setData(f);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
	}

	private void openFood(IdName idName, ExecutionEvent event) {
		IWorkbenchPage workbench_page_active = HandlerUtil.getActiveSite(event).getPage();
		
		try {
			FoodView view = (FoodView) workbench_page_active.showView(
					"eu.brivodor.desktop.views.FoodView",
					"FOOD_" + idName.getId(),
					IWorkbenchPage.VIEW_ACTIVATE);
			// The form is fetched only after showView succeeds; a PartInitException skips loading
			// entirely.
			FoodForm f = DataServiceImpl.getInstance().getFood(idName.getId());
			view.setData(f);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		
	}

}
