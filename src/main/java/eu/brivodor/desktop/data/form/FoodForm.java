/*
 * Holds one food for the views: Polish and English names, Polish aliases, the gda amount and unit,
 * and the PDFs and wordings linked to it. Every field is set through its setter and returned as
 * stored.
 */
package eu.brivodor.desktop.data.form;

import java.util.List;

public class FoodForm {

	private Long id;
	private String plName;
	private String enName;
	private Double gdaAmount;
	private UnitDTO gdaUnit;
	private List<String> plAliases;
	private IdName[] pdfs;
	private IdNameWording[] wordings;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPlName(String plName) {
		this.plName = plName;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	/**
	 * The Polish name, or the English one when there is no Polish name.
	 */
	public String getMainName() {
		// Only null counts as missing here, so an empty or blank Polish name is still returned.
		// WordingForm.getTitle also skips blank text.
		return plName != null ? plName : enName;
	}

	public Double getGdaAmount() {
		return gdaAmount;
	}

	public void setGdaAmount(Double gdaAmount) {
		this.gdaAmount = gdaAmount;
	}

	public UnitDTO getGdaUnit() {
		return gdaUnit;
	}

	public void setGdaUnit(UnitDTO gdaUnit) {
		this.gdaUnit = gdaUnit;
	}

	public List<String> getPlAliases() {
		return plAliases;
	}

	public void setPlAliases(List<String> plAliases) {
		this.plAliases = plAliases;
	}

	public IdName[] getPdfs() {
		return pdfs;
	}

	public void setPdfs(IdName[] pdfs) {
		this.pdfs = pdfs;
	}

	public IdNameWording[] getWordings() {
		return wordings;
	}

	public void setWordings(IdNameWording[] wordings) {
		this.wordings = wordings;
	}
}
