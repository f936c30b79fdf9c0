/*
 * One source PDF as the view shows it: its name, the sciOpinion text and its sections. In the
 * sample data each section has a type and a list of subsections.
 */
package eu.brivodor.desktop.data.form;

public class PdfForm {

	private Long id;
	private String name;
	private String sciOpinion;
	private PdfSection[] sections;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSciOpinion() {
		return sciOpinion;
	}

	public void setSciOpinion(String sciOpinion) {
		this.sciOpinion = sciOpinion;
	}

	public PdfSection[] getSections() {
		return sections;
	}

	public void setSections(PdfSection[] sections) {
		this.sections = sections;
	}
}
