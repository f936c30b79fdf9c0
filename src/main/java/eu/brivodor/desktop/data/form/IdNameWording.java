/*
 * A wording in a list, with its status code and its food's id. Equality still comes from IdName
 * and uses only the id and the type.
 */
package eu.brivodor.desktop.data.form;

public class IdNameWording extends IdName {

	private int status;
	private Long foodId;

	public IdNameWording(Long id, String name, EntityType type) {
		super(id, name, type);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Long getFoodId() {
		return foodId;
	}

	public void setFoodId(Long foodId) {
		this.foodId = foodId;
	}
}
