/*
 * Package-private mutable holder pairing a Contact with its label, state and icon.
 */
package unnamed;

final class ListRow {
	Contact item;
	String label;
	int state;
	Icon icon;
	ListRow() {
	}
}
