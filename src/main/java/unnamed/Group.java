/*
 * A named roster group holding its contacts, with a lower-cased copy of the name for
 * case-insensitive sorting.
 */
package unnamed;

import java.util.Vector;

public final class Group {
	public final String name;
	public final String sortName;
	public final Vector contacts = new Vector();

	public Group(String name) {
		this.name = name;
		sortName = name.toLowerCase();
	}

	/** Empty groups sort last. */
	public final int getSortOrder() {
		return contacts.isEmpty() ? 1 : 0;
	}
}
