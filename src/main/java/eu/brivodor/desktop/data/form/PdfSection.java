/*
 * Plain data holder for one PDF section: an id, a numeric type, a title, text content and an array
 * of nested subsections. Each field has a getter and setter pair with no validation or copying.
 */
package eu.brivodor.desktop.data.form;

public class PdfSection {
	
	private Long id;
	private Long type;
	private String titlePl;
	private String content;
	private PdfSubsection[] subsections;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getTitlePl() {
		return titlePl;
	}

	public void setTitlePl(String titlePl) {
		this.titlePl = titlePl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public PdfSubsection[] getSubsections() {
		return subsections;
	}

	public void setSubsections(PdfSubsection[] subsections) {
		this.subsections = subsections;
	}
	
}
