/*
 * Shows one PDF document in a scrolled form: a title, a hyperlink to the document online, a
 * collapsible scientific opinion section, up to five section views and a close button. The
 * workbench calls init first, which may load a PdfForm by the ID kept in the memento.
 * createPartControl then builds the controls and, if a form is already loaded, fills them through
 * setData. saveState writes the current form's ID so the view can be restored.
 */
package eu.brivodor.desktop.views;

import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.data.form.PdfForm;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * Widok wyświetla konkretny dokument/artykuł PDF
 * 
 */
public class PdfView extends ViewPart {

	public static final String ID = "eu.brivodor.desktop.views.PdfView"; //$NON-NLS-1$

	private FormToolkit toolkit;

	private ScrolledForm form;
	private Hyperlink link;

	/**
	 * Document being shown. init sets it from the memento, setData replaces it, and it stays null
	 * until one of them runs.
	 */
	private PdfForm pdfForm;

	private Section sciOpinionSection;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(final Composite parent) {
		// Every widget below is made through this toolkit, which dispose releases before the part
		// itself.
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);

		form.setText("");

		TableWrapLayout layout = new TableWrapLayout();
		form.getBody().setLayout(layout);
		layout.numColumns = 1;

		// The href is not set here; setData points it at the current document's page.
		link = toolkit.createHyperlink(form.getBody(), Messages
				.getString("PdfView.link"), SWT.WRAP);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			private final String COMMAND = "eu.brivodor.desktop.commands.openBrowserCommand";

			@Override
			public void linkActivated(HyperlinkEvent e) {
				System.err.println(e);
				IHandlerService handlerService = (IHandlerService) getSite()
						.getService(IHandlerService.class);
				ICommandService cmdService = (ICommandService) getSite()
						.getService(ICommandService.class);
				try {
					Command command = cmdService.getCommand(COMMAND);
					IParameter p = command
							.getParameter("eu.brivodor.desktop.commands.openBrowserCommand.url");
					Parameterization parm = new Parameterization(p, e.getHref()
							.toString());
					ParameterizedCommand parmCommand = new ParameterizedCommand(
							command, new Parameterization[] { parm });
					handlerService.executeCommand(parmCommand, null);
				} catch (Exception e1) {
					throw new RuntimeException(
							"eu.brivodor.desktop.commands.openBrowserCommand not found", e1);
				}
			}
		});
		TableWrapData td = new TableWrapData();
		td.colspan = 1;
		link.setLayoutData(td);

		form.getBody().setBackground(
				form.getBody().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		toolkit.paintBordersFor(form.getBody());

		// Starts expanded, and the twistie lets the user collapse it. Its client is a FormText
		// that setData fills.
		sciOpinionSection = toolkit.createSection(form.getBody(),
				Section.EXPANDED | Section.TWISTIE | Section.TITLE_BAR);
		sciOpinionSection
				.setClient(toolkit.createFormText(sciOpinionSection, true));
		td = new TableWrapData();
		td.grabHorizontal = true;
		sciOpinionSection.setLayoutData(td);

		// Five section views are built up front and stay hidden until setData fills them; setData
		// shows a document's first five sections.
		for (int i = 0; i < 5; i++) {
			sectionView[i] = new SectionView(toolkit, form, i);
			sectionView[i].setVisible(false);
		}

		Button closeButton = toolkit.createButton(form.getBody(),
				"Zamknij okno", SWT.PUSH);
		closeButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					IHandlerService handlerService = (IHandlerService) getSite()
							.getService(IHandlerService.class);
					handlerService.executeCommand("org.eclipse.ui.file.closePart", null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// init runs before createPartControl, so a form restored from the memento can only be
		// shown now that the controls exist.
		if (pdfForm != null) {
			setData(pdfForm);
		}
	}

	@Override
	public void setFocus() {
		form.setFocus();
	}

	@Override
	public void dispose() {
		toolkit.dispose();
		super.dispose();
	}

	/*
	 * Widoki kolejnych sekcji dokumentu (ukryte, dopóki nie zostaną
	 * wypełnione danymi).
	 */
	private SectionView[] sectionView = new SectionView[5];

	/**
	 * Call only after createPartControl, since this writes into the controls built there. The form
	 * is marked busy while the title, href, opinion text and section views change, then reflowed
	 * so the wrapped layout recomputes sizes.
	 */
	public void setData(PdfForm pdf) {
		pdfForm = pdf;
		form.setBusy(true);
		setPartName(pdf.getName());
		form.setText(pdf.getName());
		link.setHref("http://www.efsa.europa.eu/en/efsajournal/doc/"
				+ pdf.getName());
		// The opinion is set with tag parsing and URL expansion off, so it shows as plain text.
		sciOpinionSection.setText(Messages
				.getString("PdfView.ScientificOpinion"));
		((FormText) sciOpinionSection.getClient()).setText(pdf.getSciOpinion(),
				false, false);

		if (pdf.getSections() != null) {
			// Both bounds apply: with seven sections, views 0 to 4 are filled and the rest are
			// ignored; with three, views 0 to 2 are filled and 3 and 4 stay hidden.
			for (int i = 0; i < pdf.getSections().length && i < sectionView.length; i++) {
				sectionView[i].setData(pdf.getSections()[i]);
				sectionView[i].setVisible(true);
			}
		}
		form.reflow(true);
		form.setBusy(false);

	}

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		// The form is loaded only when the memento carries an ID; otherwise pdfForm stays null and
		// the view starts empty.
		if (memento != null) {
			Integer id = memento.getInteger("ID");
			if (id != null) {
				pdfForm = DataServiceImpl.getInstance().getPdfForm(id.longValue());
			}
		}
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// The ID is stored as an int; init reads it back with getInteger and widens it to long.
		if (pdfForm != null)
			memento.putInteger("ID", pdfForm.getId().intValue());
	}
}
