/*
 * Gathers everything the wording view shows into one object filled through its setters. Only
 * getTitle and getPositiveWording compute anything: each prefers the Polish text and falls back to
 * the English one. The arrays are stored as set and may be null, as cous and rozporzadzenie are
 * for a rejected wording in the sample data, so callers must check them before iterating.
 */
package eu.brivodor.desktop.data.form;

/**
 * One wording (health claim) with its food, source PDFs, conditions of use, regulation entries
 * and EFSA ids.
 */
public class WordingForm {

	private Long id;
	private String pl;
	private String en;
	private String plPositive;
	private String enPositive;
	private String plComment;
	/**
	 * In the sample data a rejected wording has status 0.
	 */
	private int status;
	private int source;
	/**
	 * Can be true for the wording itself or, per ImportTest, through its PDF.
	 */
	private boolean reevaluated;
	private IdName food;
	private IdName[] pdfs;
	private IdName[] cous;
	private RozporzadzenieDTO[] rozporzadzenie;
	/**
	 * Kept in the order it was set. The sample wording 1 holds 129 then 130.
	 */
	private Long[] ids;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPl() {
		return pl;
	}

	public void setPl(String pl) {
		this.pl = pl;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	/**
	 * The Polish wording, or the English one when there is no Polish text.
	 */
	public String getTitle() {
		// A null, empty or whitespace-only Polish text falls back to English. For pl "  " and en
		// "Supports immunity", the result is "Supports immunity".
		return pl != null && !pl.trim().isEmpty() ? pl : en;
	}

	public String getPlPositive() {
		return plPositive;
	}

	public void setPlPositive(String plPositive) {
		this.plPositive = plPositive;
	}

	public String getEnPositive() {
		return enPositive;
	}

	public void setEnPositive(String enPositive) {
		this.enPositive = enPositive;
	}

	/**
	 * The Polish positive wording, or the English one when there is no Polish text.
	 */
	public String getPositiveWording() {
		// Only null falls back here, so an empty Polish string is returned as it is.
		return plPositive != null ? plPositive : enPositive;
	}

	public String getPlComment() {
		return plComment;
	}

	public void setPlComment(String plComment) {
		this.plComment = plComment;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public boolean isReevaluated() {
		return reevaluated;
	}

	public void setReevaluated(boolean reevaluated) {
		this.reevaluated = reevaluated;
	}

	public IdName getFood() {
		return food;
	}

	public void setFood(IdName food) {
		this.food = food;
	}

	public IdName[] getPdfs() {
		return pdfs;
	}

	public void setPdfs(IdName[] pdfs) {
		this.pdfs = pdfs;
	}

	public IdName[] getCous() {
		return cous;
	}

	public void setCous(IdName[] cous) {
		this.cous = cous;
	}

	public RozporzadzenieDTO[] getRozporzadzenie() {
		return rozporzadzenie;
	}

	public void setRozporzadzenie(RozporzadzenieDTO[] rozporzadzenie) {
		this.rozporzadzenie = rozporzadzenie;
	}

	public Long[] getIds() {
		return ids;
	}

	public void setIds(Long[] ids) {
		this.ids = ids;
	}
}
