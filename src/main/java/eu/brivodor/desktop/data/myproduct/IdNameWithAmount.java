/*
 * Food entry that carries an amount, a reference norm and a unit, and reports the amount as a
 * percentage of the norm.
 */
package eu.brivodor.desktop.data.myproduct;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.UnitDTO;

public class IdNameWithAmount extends IdName {

	private Double amount;
	private Double norm;
	private UnitDTO unit;

	public IdNameWithAmount() {
		setType(EntityType.FOOD);
	}
	
	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public UnitDTO getUnit() {
		return unit;
	}

	public void setUnit(UnitDTO unit) {
		this.unit = unit;
	}

	public Double getNorm() {
		return norm;
	}

	public void setNorm(Double norm) {
		this.norm = norm;
	}
	
	public Double getPercent() {
		// Returns null when the norm is missing or zero, so no division by zero happens; e.g.
		// amount 30 and norm 120 give 25.0.
		if (norm == null || norm == 0) return null;
		return 100 * amount / norm;
	}
	
	
}
