package eu.brivodor.desktop.data.form;

/**
 * Id and display name of an entity of the given type. Two entries are equal when their ids and
 * types are, whatever their class or name.
 */
public class IdName {

	public static enum EntityType {FOOD, WORDING, PDF, COU, PLEASE_WAIT, EMPTY};

	private Long id;
	private String name;
	private EntityType type;

	public IdName() {
	}

	public IdName(Long id, String name, EntityType type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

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

	public EntityType getType() {
		return type;
	}

	public void setType(EntityType type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IdName)) {
			return false;
		}
		IdName other = (IdName) o;
		return type == other.type && (id == null ? other.id == null : id.equals(other.id));
	}

	@Override
	public int hashCode() {
		return (id == null ? 0 : id.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
	}

	@Override
	public String toString() {
		return type + ":" + id + ":" + name;
	}
}
