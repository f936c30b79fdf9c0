/*
 * One subsection of a PDF section, with English and Polish titles and its content.
 * PdfSubsectionComparator orders subsections by the English title.
 */
package eu.brivodor.desktop.data.form;

public class PdfSubsection {

	private Long id;
	private String titleEn;
	private String titlePl;
	private String content;

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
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
}
