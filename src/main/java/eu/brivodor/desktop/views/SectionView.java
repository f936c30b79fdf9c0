/*
 * Builds one collapsible form section for a PDF section, with a text area, and fills it with the
 * section's title, its paragraphs and nested subsections. The constructor creates the widgets in
 * the form body; setData can then run again, and each call disposes the subsections made by the
 * previous one. Text is XML-escaped and newlines become paragraph breaks, because FormText is told
 * to parse its input as form markup.
 */
package eu.brivodor.desktop.views;

import eu.brivodor.desktop.data.form.PdfSection;
import eu.brivodor.desktop.data.form.PdfSubsection;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class SectionView  {
	private ScrolledForm form;
	private Section main;
	private Section[] subsections;
	private FormText content;
	private FormToolkit toolkit;
	private Composite mainSectionClient;

	/**
	 * Titles indexed directly by the section's numeric type; entry 0 is empty, and only indexes 0
	 * to 6 exist.
	 */
	private static String[] sectionName = { "", Messages.getString("SectionView.Section1Title"), 
			Messages.getString("SectionView.Section2Title"), Messages.getString("SectionView.Section3Title"),Messages.getString("SectionView.Section4Title"),
			Messages.getString("SectionView.Section5Title"), "x" };


	/**
	 * Creates the main section collapsed (no EXPANDED style) and stretched horizontally, with a
	 * one-column client holding the FormText that setData fills.
	 */
	public SectionView(FormToolkit toolkit, ScrolledForm form, int i) {
		this.form = form;
		this.toolkit = toolkit;
		int style = Section.TWISTIE | Section.COMPACT | Section.TITLE_BAR;
		main = toolkit.createSection(form.getBody(), style);
		mainSectionClient = toolkit.createComposite(main);
		TableWrapData td = new TableWrapData();
		td.grabHorizontal = true;
		main.setLayoutData(td);
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 1;
		mainSectionClient.setLayout(layout);		
		content = toolkit.createFormText(mainSectionClient, true);
		content.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		main.setClient(mainSectionClient);
	}

	public void setVisible(boolean visible) {		
		if (main != null) {			
			main.setVisible(visible);
		}
	}

	/**
	 * The title is the type name alone, or the type name, " | " and the Polish title when that
	 * title is non-empty; type 2 with title T gives the Section2Title text followed by " | T".
	 */
	public void setData(PdfSection pdfSection) {

		if (pdfSection.getTitlePl() != null && !pdfSection.getTitlePl().isEmpty()) {
			main.setText(sectionName[pdfSection.getType().intValue()] + " | " + pdfSection.getTitlePl());
		} else {
			main.setText(sectionName[pdfSection.getType().intValue()]);
		}

		if (pdfSection.getContent() != null) {
			String c = StringEscapeUtils.escapeXml(pdfSection.getContent());
			// Escaping first keeps <, > and & in the content from being read as markup; the text
			// "a\nb" then becomes <form><p>a</p><p>b</p></form>.
			c = "<form><p>" + c.replaceAll("\n", "</p><p>") + "</p></form>";
			content.setText(c, true, false);
		} else {
			// With null content, the text area is hidden and no text is set.
			content.setVisible(false);
		}

		// Subsections shown before are dropped, so data set again is not shown twice.
		if (subsections != null) {
			for (Section s : subsections) {
				s.dispose();
			}
			subsections = null;
		}

		if (pdfSection.getSubsections() != null) {
			subsections = new Section[pdfSection.getSubsections().length];

			for (int i = 0; i < pdfSection.getSubsections().length; i++) {
				PdfSubsection pss = pdfSection.getSubsections()[i];
				
				int style = Section.TWISTIE | Section.EXPANDED | Section.TITLE_BAR;
				subsections[i] = toolkit.createSection(mainSectionClient, style);
				
				Composite sectionClient = toolkit.createComposite(subsections[i]);			
				TableWrapLayout layout = new TableWrapLayout();
				layout.numColumns = 1;
				sectionClient.setLayout(layout);	
				
				FormText content = toolkit.createFormText(sectionClient, true);
				subsections[i].setClient(sectionClient);
				
				// A subsection falls back to its English title when the Polish one is null,
				// whereas the main section shows only the type name.
				String t = pss.getTitlePl();
				if (t == null) {
					t = pss.getTitleEn();
				}
				subsections[i].setText(t);
				String c = StringEscapeUtils.escapeXml(pss.getContent());
				c = "<form><p>" + c.replaceAll("\n", "</p><p>") + "</p></form>";
				content.setText(c, true, false);
			}
			// An expanded section keeps its size when set again, so its client is laid out here.
			mainSectionClient.layout(true);
		}
	}

}
