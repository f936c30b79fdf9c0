/*
 * Displays one food record in a scrolled Eclipse form with collapsible sections for wordings,
 * aliases, PDFs and an amount, plus a close button. setData turns the record into FormText markup
 * for each section. Links in that markup carry hrefs such as "PDF:<id>" or
 * "WORDING:<id>:FOOD:<foodId>", which linkActivated forwards to the open command as event data.
 * saveState stores the food's id, and init reloads the record from it. Because init runs before
 * createPartControl, the loaded record waits in foodForm and is applied once the widgets exist.
 */
package eu.brivodor.desktop.views;

import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.data.form.FoodForm;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWording;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

import bratevia.Activator;

/**
 * Also listens for hyperlink clicks in the wording and PDF sections, so every link in this view is
 * routed through linkActivated.
 */
public class FoodView extends ViewPart implements IHyperlinkListener {

	public static final String ID = "eu.brivodor.desktop.views.FoodView"; //$NON-NLS-1$

	/**
	 * The record on show. It is set by setData or by init from a saved memento, and saveState
	 * reads it to persist the id.
	 */
	private FoodForm foodForm;
	private FormToolkit toolkit;
	private ScrolledForm form;
	private FormText aliasesText;
	private FormText pdfText;
	private FormText wordingText;
	private Button closeButton;
	private FormText gdaText;
	private Section gdaSection;
	private Section pdfSection;

	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		// This generic title holds only until setData replaces it with the food's main name.
		form.setText(Messages.getString("FormView.title")); //$NON-NLS-1$
		TableWrapLayout layout = new TableWrapLayout();
		form.getBody().setLayout(layout);
		layout.numColumns = 1;

		Section wordingSection = toolkit.createSection(form.getBody(),
				Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED
						| Section.COMPACT | Section.TWISTIE);
		wordingSection.setText(Messages.getString("FoodView.wordings.title"));
		wordingSection.setDescription(Messages
				.getString("FoodView.wordings.description"));

		TableWrapData wordingLayout = new TableWrapData(TableWrapData.FILL_GRAB);
		wordingSection.setLayoutData(wordingLayout);

		// The true argument makes the text track focus. The keys registered below are the names
		// that each li value attribute in the wording markup points at.
		wordingText = toolkit.createFormText(wordingSection, true);
		wordingText.setImage("image.wording.positive", Activator.getDefault().getImageRegistry().get("image.wording.positive"));
		wordingText.setImage("image.wording.positive.but.not.ec", Activator.getDefault().getImageRegistry().get("image.wording.positive.but.not.ec"));
		wordingText.setImage("image.wording.negative", Activator.getDefault().getImageRegistry().get("image.wording.negative"));
		wordingText.setImage("image.wording.rejected", Activator.getDefault().getImageRegistry().get("image.wording.rejected"));
		wordingText.setImage("image.wording.pending", Activator.getDefault().getImageRegistry().get("image.wording.pending"));
		wordingText.setImage("image.wording.pending.maybe", Activator.getDefault().getImageRegistry().get("image.wording.pending.maybe"));
		// Wording links are handled by linkActivated, the same as PDF links.
		wordingText.addHyperlinkListener(this);

		wordingSection.setClient(wordingText);

		Section aliasesSection = toolkit.createSection(form.getBody(),
				Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED
						| Section.TWISTIE);

		TableWrapData aliasesLayout = new TableWrapData(TableWrapData.FILL_GRAB);
		aliasesSection.setLayoutData(aliasesLayout);

		// Unlike the other sections this one has no COMPACT style, and it reflows the whole form
		// when toggled so the scrolled area's height is recomputed.
		aliasesSection.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(true);
			}
		});

		aliasesSection.setText(Messages.getString("FoodView.aliasesSection.title"));
		aliasesSection.setDescription(Messages
				.getString("FoodView.aliasesSection.description"));
		aliasesText = toolkit.createFormText(aliasesSection, true);
		aliasesSection.setClient(aliasesText);

		pdfSection = toolkit.createSection(form.getBody(), Section.TITLE_BAR
				| Section.DESCRIPTION | Section.EXPANDED | Section.COMPACT
				| Section.TWISTIE);
		// FILL rather than FILL_GRAB, so this section does not claim extra horizontal space.
		TableWrapData pdfLayout = new TableWrapData(TableWrapData.FILL);
		pdfSection.setLayoutData(pdfLayout);
		pdfSection.setText(Messages.getString("FoodView.pdfSection.title"));
		pdfSection.setDescription(Messages
				.getString("FoodView.pdfSection.description"));
		pdfText = toolkit.createFormText(pdfSection, true);
		
		pdfText.setImage("image.pdf", Activator.getDefault().getImageRegistry().get("image.pdf"));
		
		pdfText.addHyperlinkListener(this);
		pdfSection.setClient(pdfText);

		gdaSection = toolkit
				.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED
						| Section.COMPACT | Section.TWISTIE);
		gdaSection.setText(Messages.getString("FoodView.gdaSection.title"));
		gdaText = toolkit.createFormText(gdaSection, true);
		gdaSection.setClient(gdaText);
		// Hidden until setData finds a positive amount to show.
		gdaSection.setVisible(false);

		closeButton = toolkit
				.createButton(form.getBody(), "Zamknij okno", SWT.PUSH); //$NON-NLS-1$
		closeButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				try {
					IHandlerService handlerService = (IHandlerService) getSite()
							.getService(IHandlerService.class);
					// Closes this view through the workbench close-part command. Any failure is
					// only printed, so the view simply stays open.
					handlerService.executeCommand(
							"org.eclipse.ui.file.closePart", null); //$NON-NLS-1$
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		toolkit.paintBordersFor(form.getBody());

		// init may have loaded a record from the memento before any widgets existed, and it is
		// applied here now that they do.
		if (foodForm != null) {
			setData(foodForm);
		}
	}

	@Override
	public void setFocus() {
		form.setFocus();
	}

	public void dispose() {
		// The toolkit owns the resources it created, so it is disposed before the part itself.
		toolkit.dispose();
		super.dispose();
	}

	/**
	 * Needs createPartControl to have run, because it writes straight into the widgets. Each
	 * section's markup is rebuilt from scratch, so calling it again replaces the previous food
	 * entirely.
	 */
	public void setData(FoodForm food) {
		foodForm = food;
		setPartName(food.getMainName());
		form.setText(food.getMainName());
		// aliases
		StringBuffer sb = new StringBuffer();
		sb.append("<form>\n");
		for (String s : food.getPlAliases()) {
			// Escaping keeps characters such as < or & inside an alias from breaking the form
			// markup.
			sb.append("<li>").append(StringEscapeUtils.escapeXml(s)).append("</li>\n");
		}
		sb.append("</form>");
		// Tags are parsed and plain URLs are not turned into links. Alias text is escaped.
		aliasesText.setText(sb.toString(), true, false);
		// pdfs
		if (food.getPdfs()!=null && food.getPdfs().length > 0) {
			sb = new StringBuffer();
			sb.append("<form>");
			for (IdName pdf : food.getPdfs()) {
				// style="image" with a value that names a registered image key makes FormText draw
				// that image as the bullet.
				sb.append("<li style=\"image\" value=\"");
				sb.append("image.pdf");
				sb.append("\">\n");
				sb.append("<a href=\"PDF:");
				sb.append(pdf.getId());
				sb.append("\">");
				sb.append(pdf.getName());
				sb.append("</a></li>\n");
			}
			sb.append("</form>");
			// Every & in the assembled markup, including any inside PDF names, becomes &amp;
			// before it is parsed.
			pdfText.setText(sb.toString().replaceAll("&", "&amp;"), true, false); //$NON-NLS-1$
			pdfSection.setVisible(true);
		} else {
			pdfSection.setVisible(false);
		}

		// wordings
		sb = new StringBuffer();
		sb.append("<form>");
		for (IdNameWording wording : food.getWordings()) {
			sb.append("<li style=\"image\" value=\"");
			sb.append(getImageName(wording.getStatus()));
			sb.append("\">\n");
			// For example, wording id 12 of food 5 gives href "WORDING:12:FOOD:5", which arrives
			// as event.data in linkActivated.
			sb.append("<a href=\"WORDING:");
			sb.append(wording.getId());
			sb.append(":FOOD:");
			sb.append(wording.getFoodId());
			sb.append("\">");
			sb.append(StringEscapeUtils.escapeXml(wording.getName()));
			sb.append("</a>");
			sb.append("</li>\n"); //$NON-NLS-1$
		}
		sb.append("</form>");
		wordingText.setText(sb.toString(), true, false); //$NON-NLS-1$

		// gda
		if (food.getGdaAmount() != null && food.getGdaAmount() > 0.0) {
			gdaText.setText(new StringBuilder("ZDS: ")
					.append(food.getGdaAmount()).append(" ")
					.append(food.getGdaUnit().name).toString(), false, false);
			gdaSection.setVisible(true);
		} else {
			gdaSection.setVisible(false);
		}

		// Reflow after the content and visibility changes so the scrolled form resizes to fit.
		form.reflow(true);
	}

	/**
	 * Maps a wording status to a registered image key: 0 rejected, 1 negative, 3 positive, 2 and 4
	 * pending, 5 and 6 pending.maybe. Any other value returns null.
	 */
	private String getImageName(int state) {
		String imageName = null;
		switch (state) {
		case 0:
			imageName = "image.wording.rejected";
			break;
		case 1:
			imageName = "image.wording.negative";
			break;
		case 3:
			imageName = "image.wording.positive";
			break;
		case 2:
		case 4:
			imageName = "image.wording.pending";
			break;
		case 5:
		case 6:
			imageName = "image.wording.pending.maybe";
			break;
		default:
			break;
		}

		return imageName;
	}

	@Override
	public void linkActivated(HyperlinkEvent event) {
		IHandlerService handlerService = (IHandlerService) getSite()
				.getService(IHandlerService.class);
		try {
			Event e = new Event();
			if (event.data != null) {
				e.data = event.data;
			} else {
				e.data = ((Hyperlink) event.getSource()).getData();
			}

			handlerService.executeCommand("BrateVia.commands.openCommand", e); //$NON-NLS-1$
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("BrateVia.commands.openCommand error"); //$NON-NLS-1$
		}
	}

	@Override
	public void linkEntered(HyperlinkEvent event) {
	}

	@Override
	public void linkExited(HyperlinkEvent event) {
	}

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			Integer id = memento.getInteger("ID"); //$NON-NLS-1$
			if (id != null) {
				// The id was saved as an int and is widened back to long for the lookup.
				foodForm = DataServiceImpl.getInstance().getFood((long) id.intValue());
			}
		}
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		if (foodForm != null) {
			// IMemento has no long setter, so the id is narrowed to int here and widened again in
			// init.
			memento.putInteger("ID", foodForm.getId().intValue()); //$NON-NLS-1$
		}
	}
}
