/*
 * A unit's id and name, in public fields read directly.
 */
package eu.brivodor.desktop.data.form;

public class UnitDTO {

	public Long id;
	public String name;

	public UnitDTO(Long id, String name) {
		this.id = id;
		this.name = name;
	}
}
