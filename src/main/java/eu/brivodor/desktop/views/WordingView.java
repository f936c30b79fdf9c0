/*
 * Shows one wording record in an Eclipse Forms view. createPartControl builds a scrolled form with
 * three sections (main, rozporzadzenie and uwagi), each holding a FormText, and adds a close
 * button. setData stores a WordingForm and rebuilds the markup of all three sections from it. A
 * wording restored by init from a memento arrives before the widgets exist, so createPartControl
 * renders it once they are built. Links in the main text carry FOOD: or PDF: targets, which
 * linkActivated passes to BrateVia.commands.openCommand; saveState writes the ids that init reads
 * back on restart.
 */
package eu.brivodor.desktop.views;

import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.RozporzadzenieDTO;
import eu.brivodor.desktop.data.form.WordingForm;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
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
 * Workbench view showing the details of a single wording: the food, its
 * status, the regulation entries and remarks.
 */

public class WordingView extends ViewPart implements IHyperlinkListener{
	public static final String ID = "eu.brivodor.desktop.views.WordingView"; //$NON-NLS-1$

	/**
	 * Last wording set or restored; null until init finds a WORDING_ID or setData runs, and
	 * saveState writes nothing while it is null.
	 */
	private WordingForm wordingForm;
	/**
	 * Creates every widget of the form and the colours registered below.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	private Section mainSection;
	private FormText mainText;
	private Section rozporzadzenieSection;
	private FormText rozporzadzenieText;
	private Section uwagiSection;
	private FormText uwagiText;
	
	public WordingView() {
	}

	/**
	 * Builds the form with its three sections and the close button.
	 */
	@Override
	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		form.setText(Messages.getString("WordingView.title"));
		TableWrapLayout layout = new TableWrapLayout();
		form.getBody().setLayout(layout);
		// A single column stacks the sections and the close button vertically; TableWrapLayout
		// reads numColumns at layout time, so setting it after setLayout still applies.
		layout.numColumns = 1;
		form.getBody().setBackground(form.getBody().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		toolkit.paintBordersFor(form.getBody());
		
		// All three sections use the same style, so they start expanded and can be collapsed from
		// their title bar.
		mainSection= toolkit.createSection(form.getBody(), ExpandableComposite.TWISTIE|ExpandableComposite.EXPANDED|ExpandableComposite.TITLE_BAR);
		TableWrapData layoutData = new TableWrapData();
		layoutData.grabHorizontal = true;
		mainSection.setLayoutData(layoutData);

		// These colours are registered in the toolkit by key, so mainText can look them up by the
		// same names. The toolkit disposes them in dispose().
		this.toolkit.getColors().createColor("positive", this.toolkit.getColors().getSystemColor(SWT.COLOR_DARK_GREEN));
		this.toolkit.getColors().createColor("negative", this.toolkit.getColors().getSystemColor(SWT.COLOR_DARK_RED));
		this.toolkit.getColors().createColor("rejected", this.toolkit.getColors().getSystemColor(SWT.COLOR_BLACK));

		
		mainText = toolkit.createFormText(mainSection, true);
		mainText.setWhitespaceNormalized(true);
		layoutData= new TableWrapData(TableWrapData.FILL);
		layoutData.colspan=2;
		mainText.setLayoutData(layoutData);

		// Registers images under keys that the form markup can reference by name; the images come
		// from the plug-in activator's image registry.
		mainText.setImage("image.wording.positive", Activator.getDefault().getImageRegistry().get("image.wording.positive"));
		mainText.setImage("image.wording.negative", Activator.getDefault().getImageRegistry().get("image.wording.negative"));
		mainText.setImage("image.wording.rejected", Activator.getDefault().getImageRegistry().get("image.wording.rejected"));
		mainText.setImage("image.food", Activator.getDefault().getImageRegistry().get("image.food"));
		
		// 'left' is the colour key that the generated markup uses on its label spans, and
		// 'positive' and 'negative' colour the status words.
		mainText.setColor("header", this.toolkit.getColors().getColor(IFormColors.TITLE));

		mainText.setColor("left", this.toolkit.getColors().getColor(IFormColors.TITLE));
		mainText.setColor("positive", this.toolkit.getColors().getColor("positive"));
		mainText.setColor("negative", this.toolkit.getColors().getColor("negative"));
		mainText.setFont("header", JFaceResources.getHeaderFont());
		mainText.setFont("code", JFaceResources.getTextFont());

		// Replaces the FILL layout data set above, so the final data is a TableWrapData that grabs
		// horizontal space.
		layoutData = new TableWrapData();
		layoutData.grabHorizontal = true;
		mainText.setLayoutData(layoutData);
		// Clicks on the FOOD: and PDF: anchors built in setMainPart reach linkActivated through
		// this listener.
		mainText.addHyperlinkListener(this);

		mainSection.setClient(mainText);
		
		rozporzadzenieSection= toolkit.createSection(form.getBody(), ExpandableComposite.TWISTIE|ExpandableComposite.EXPANDED|ExpandableComposite.TITLE_BAR);
		// Stays hidden until setRozporzadzenie fills it, so no empty section shows before data
		// arrives.
		rozporzadzenieSection.setVisible(false);

		rozporzadzenieText = toolkit.createFormText(rozporzadzenieSection, true);
		rozporzadzenieText.setWhitespaceNormalized(true);

		rozporzadzenieSection.setText(Messages.getString("WordingView.rozporzadzenie"));

		rozporzadzenieSection.setClient(rozporzadzenieText);
		rozporzadzenieText.setColor("header", this.toolkit.getColors().getColor(IFormColors.TITLE));

		rozporzadzenieText.setColor("left", this.toolkit.getColors().getColor(IFormColors.TITLE));

		
		uwagiSection= toolkit.createSection(form.getBody(), ExpandableComposite.TWISTIE|ExpandableComposite.EXPANDED|ExpandableComposite.TITLE_BAR);
		// Hidden until setUwagi has set its text.
		uwagiSection.setVisible(false);

		uwagiText = toolkit.createFormText(uwagiSection, true);
		uwagiText.setWhitespaceNormalized(true);

		uwagiSection.setText(Messages.getString("WordingView.uwagi"));

		uwagiSection.setClient(uwagiText);
		uwagiText.setColor("header", this.toolkit.getColors().getColor(IFormColors.TITLE));

		uwagiText.setColor("left", this.toolkit.getColors().getColor(IFormColors.TITLE));
		
		Button closeButton = toolkit.createButton(form.getBody(), "Zamknij okno", SWT.PUSH);
		// The close button runs the workbench close-part command through the site's handler
		// service.
		closeButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				IHandlerService handlerService;
				try {
					handlerService = (IHandlerService) getSite().getService(IHandlerService.class);
					// Runs the command with no triggering event; any exception is only printed,
					// and the view stays open.
					handlerService.executeCommand("org.eclipse.ui.file.closePart", null);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		// init may have restored a wording before the widgets existed, so it is rendered here;
		// setData must not be called before this method because it uses form and the sections.
		if (wordingForm!=null) {
			setData(wordingForm);
		}
	}

	/**
	 * Passing the focus request to the form.
	 */
	public void setFocus() {
		form.setFocus();
	}


	@Override
	public void dispose() {
		toolkit.dispose();
		super.dispose();
	}

	/**
	 * Replaces the shown wording and rebuilds all three sections from it; the wording's food must
	 * be non-null because its name is read for the form title.
	 */
	public void setData(WordingForm wording) {
		this.wordingForm = wording;
		// The busy indicator covers the whole rebuild and is cleared after the reflow.
		this.form.setBusy(true);
		setPartName(wording.getTitle());
		form.setText(wording.getFood().getName());
		mainSection.setText(wording.getTitle());
		setMainPart(wording);
		setRozporzadzenie(wording);
		setUwagi(wording);

		// reflow(true) recomputes the layout after the texts change and hidden sections become
		// visible.
		form.reflow(true);
		this.form.setBusy(false);

	}
	/**
	 * Builds the uwagi markup: an optional re-evaluation note, a status paragraph, then the EFSA
	 * ids separated by spaces; for example, ids 12 and 34 give 'EFSA ID: 12 34 '.
	 */
	private void setUwagi(WordingForm wording) {
		boolean visible=true;
		StringBuffer sb = new StringBuffer();
		sb.append("<form>\n");
		if (wording.isReevaluated()) {
			sb.append("<p><span color=\"left\" >");
			sb.append(Messages.getString("WordingView.claimReevaluated"));
			sb.append("</span></p>");
			visible=true;
		}

		// Only statuses 2, 4, 5 and 6 have a message; for any other status this paragraph is
		// written with an empty span.
		sb.append("<p><span color=\"left\" >");
		if (wording.getStatus() == 2) {
			sb.append(Messages.getString("WordingView.pending"));
		} else if (wording.getStatus()==5) {
			sb.append(Messages.getString("WordingView.pending.andNotPermitted"));
		} else if (wording.getStatus()==4) {
			sb.append(Messages.getString("WordingView.pending.andPermitted"));
		} else if (wording.getStatus()==6) {
			sb.append(Messages.getString("WordingView.pending.permittedAndNotPermitted"));
		}
		sb.append(" </span> </p> \n");
		
		// A null id list leaves out the whole EFSA paragraph, while an empty list writes the label
		// with no ids.
		if (wording.getIds()!=null) {
			sb.append("<p> <span color=\"left\">EFSA ID: </span>\n<span> ");
			for (Long id: wording.getIds()) {
				sb.append(id).append(" ");
			}
			sb.append(" </span> </p> ");
		}
		
		sb.append("</form>\n");
				
		if (visible) {
			uwagiText.setText(sb.toString(), true, false);
			uwagiSection.setVisible(true);
		}
	}


	/**
	 * Each RozporzadzenieDTO adds a wording paragraph and a conditions paragraph, and adds an info
	 * paragraph followed by an empty one only when its info has non-blank text. A null list shows
	 * the nie_w_rozporzadzeniu message instead, and an empty list gives a form with no paragraphs.
	 */
	private void setRozporzadzenie(WordingForm wording) {
		StringBuffer sb2 = new StringBuffer();
		sb2.append("<form>");

		if (wording.getRozporzadzenie()!=null) {
			for (RozporzadzenieDTO r: wording.getRozporzadzenie()) {
				sb2.append("<p><span color=\"left\" >");
				sb2.append(Messages.getString("WordingView.proponowane"));
				sb2.append(" </span> <b> ");
				// The texts pass through escapeLt so that a '<' in the data cannot open a tag in
				// the parsed markup.
				sb2.append(escapeLt(r.getWording()));
				sb2.append(" </b></p>");
				
				sb2.append("<p><span color=\"left\" >");
				sb2.append(Messages.getString("WordingView.warunki"));
				sb2.append(" </span> ");
				sb2.append(escapeLt(r.getCou()));
				sb2.append("</p>");
				if (r.getInfo()!=null && !r.getInfo().trim().isEmpty()) {
					sb2.append("<p><span color=\"left\" >");
					sb2.append(Messages.getString("WordingView.additionalInfo"));
					sb2.append(" </span> ");
					sb2.append(escapeLt(r.getInfo()));
					sb2.append("</p>");
					sb2.append("<p/>");
				}
			} 
		} else {
			sb2.append("<p><span color=\"left\" >");
			sb2.append(Messages.getString("WordingView.nie_w_rozporzadzeniu"));
			sb2.append(" </span> </p> ");
		}
		sb2.append("</form>");

		rozporzadzenieText.setText(sb2.toString(), true, false);
		rozporzadzenieSection.setVisible(true);

	
	}

	/**
	 * Builds the main markup in this order: the food name as a link, the title, a status line with
	 * details that depend on the status, then the source PDF links. Status 0 adds the getPlComment
	 * text; status 1 adds only the status word; statuses 2, 3 and 4 add the proposed wording and
	 * the conditions when these are present; any other status writes a marker text that points to
	 * the uwagi section.
	 */
	private void setMainPart(WordingForm wording) {
		StringBuffer sb = new StringBuffer();

		sb.append("<form>");
		sb.append("<p><span color=\"left\" >");
		sb.append(Messages.getString("WordingView.nazwaZywnosci"));
		sb.append(" </span> ");

		// The href becomes 'FOOD:' followed by the id, for example FOOD:17 for food id 17, and
		// linkActivated passes it on to the open command.
		sb.append("<a href=\"FOOD:");
		sb.append(wording.getFood().getId());
		sb.append("\">");
		// The food name and the conditions of use come unescaped from the data service.
		sb.append(StringEscapeUtils.escapeXml(wording.getFood().getName()));
		sb.append("</a>");
		sb.append("</p>\n");
	
		sb.append("<p><span color=\"left\">");
		sb.append(Messages.getString("WordingView.znaczenieZywnosci"));
		sb.append(" </span> ");
		
		sb.append(escapeLt(wording.getTitle()));
		sb.append("</p>\n");

		sb.append("<p><span color=\"left\">");
		sb.append(Messages.getString("WordingView.dopuszczone"));
		sb.append(" </span> ");

		
		if (wording.getStatus()==0) {
			sb.append("<span color=\"rejected\">ODRZUCONY</span>");
			sb.append("</p>");

			// Powód odrzucenia - custom message
			sb.append("<p><span color=\"left\" >");
			sb.append(Messages.getString("WordingView.rejected"));
			sb.append(" </span> <b> ");
			sb.append(escapeLt(wording.getPlComment()));
			sb.append(" </b></p>");

		} else if (wording.getStatus()==1) {
			sb.append("<span color=\"negative\">NIE</span>");
			sb.append("</p>\n");
		} else if (wording.getStatus()==3 || wording.getStatus()==2 || wording.getStatus()==4) {
			if (wording.getStatus()==3) {
				sb.append("<span color=\"positive\">TAK</span>\n");
			} else if (wording.getStatus()==2) {
				sb.append("<span color=\"positive\">").append(Messages.getString("WordingView.yes_pending")).append("</span>\n");
			} else if (wording.getStatus()==4) {
				// For status 4 the yes_pending text appears only when the wording has no
				// rozporzadzenie list, and TAK appears when it has one.
				if (wording.getRozporzadzenie()==null) {
					sb.append("<span color=\"positive\">").append(Messages.getString("WordingView.yes_pending")).append("</span>\n");
				} else {
					sb.append("<span color=\"positive\">TAK</span>\n");
				}
			}
			sb.append("</p>\n");

			if (wording.getPositiveWording()!=null) {
				sb.append("<p><span color=\"left\" >");
				sb.append(Messages.getString("WordingView.proponowane"));
				sb.append(" </span> <b> ");
				sb.append(escapeLt(wording.getPositiveWording()));
				sb.append(" </b></p>\n");
			}
			if (wording.getCous()!=null) {
				sb.append("<p><span color=\"left\" >");
				sb.append(Messages.getString("WordingView.warunki"));
				sb.append(" </span> ");
				// Each condition name is XML-escaped and followed by a line break, so conditions
				// appear one per line in a single paragraph.
				for (IdName cou :wording.getCous()) {
					sb.append(StringEscapeUtils.escapeXml(cou.getName()));
					sb.append("<br/>");
				}
				sb.append("</p>");
			}
		} else {
			sb.append("<span color=\"negative\">??? - patrz \"Uwagi\"</span>");
			sb.append("</p>\n");
		}
		sb.append("<p><span color=\"left\" >");
		sb.append(Messages.getString("WordingView.zrodlo"));
		sb.append("</span> ");
		// Each PDF becomes an anchor with href 'PDF:' followed by its id; a null list leaves the
		// source paragraph with only its label.
		if(wording.getPdfs()!=null) {
			for (IdName pdf: wording.getPdfs()) {
				sb.append(" <a href=\"PDF:");
				sb.append(pdf.getId());
				sb.append("\">");
				sb.append(pdf.getName());
				sb.append("</a> ");
			}
		}
		sb.append("</p>\n");
		sb.append("</form>");
		
		// Tags are parsed, so the span colour names must match keys set on mainText. URLs in plain
		// text are not turned into links.
		mainText.setText(sb.toString(),true,false);
		
	}

	/**
	 * The data service escapes only '&' in the wording texts; '<' is escaped here for the form
	 * text. Null passes through.
	 */
	private static String escapeLt(String text) {
		return text == null ? null : text.replace("<", "&lt;");
	}

	/**
	 * Packs the link target into an SWT Event as data and runs the open command with it. Any
	 * failure, including the command failing, is printed and rethrown as a RuntimeException.
	 */
	@Override
	public void linkActivated(HyperlinkEvent event) {
		
		IHandlerService handlerService = (IHandlerService) getSite().getService(IHandlerService.class);
		try {
			final Event e = new Event();
			// link target comes either from the event or from the hyperlink widget
			if (event.data!=null) {
				e.data = event.data;
			} else {
				// When the event carries no data, the target is taken from the Hyperlink widget's
				// data; a source that is not a Hyperlink causes a ClassCastException, which is
				// caught below.
				e.data = ((Hyperlink) event.getSource()).getData();
			}
			
		   handlerService.executeCommand("BrateVia.commands.openCommand", e); 
		} catch (Exception ex) {
		    ex.printStackTrace();
		    throw new RuntimeException("BrateVia.commands.openCommand error");
		}
	}

	@Override
	public void linkEntered(HyperlinkEvent event) {
		
	}

	@Override
	public void linkExited(HyperlinkEvent event) {
	}

	/**
	 * Runs before createPartControl, so it only loads the wording into wordingForm and leaves the
	 * rendering to createPartControl.
	 */
	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento!=null) {
			Integer wordingId = memento.getInteger("WORDING_ID");
			memento.getInteger("FOOD_ID");
			if (wordingId != null) {
				// The stored int id is widened to long for the lookup through the DataServiceImpl
				// singleton.
				this.wordingForm = DataServiceImpl.getInstance().getWordingForm((long) wordingId.intValue()); 
			}
		}
	}

	/**
	 * Both ids are stored as int through intValue, so init reads back the same wording id only
	 * while that id fits in an int.
	 */
	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		if (wordingForm!=null) {
			memento.putInteger("WORDING_ID", wordingForm.getId().intValue());
			memento.putInteger("FOOD_ID", wordingForm.getFood().getId().intValue());
		}
	}
	
}
