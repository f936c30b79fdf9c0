package eu.brivodor.desktop.data.form;

import java.text.Collator;
import java.util.Locale;

/**
 * A food with the flag telling whether it has any positive wording. Sorted by name in Polish
 * collation.
 */
public class IdNameFood extends IdName implements Comparable<IdNameFood> {

	private static final Collator COLLATOR = Collator.getInstance(new Locale("pl", "PL"));

	private boolean positive;

	public IdNameFood(Long id, String name, EntityType type, boolean positive) {
		super(id, name, type);
		this.positive = positive;
	}

	public boolean isPositive() {
		return positive;
	}

	@Override
	public int compareTo(IdNameFood o) {
		return COLLATOR.compare(getName(), o.getName());
	}
}
