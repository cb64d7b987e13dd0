/*
 * Holds one choice row: its display text, an optional icon and a numeric item id.
 */
package unnamed;

final class ChoiceEntry {
    public String label;
    public Icon icon;
    public int itemId;

    public ChoiceEntry(String label, Icon icon, int itemId) {
        this.label = label;
        this.icon = icon;
        this.itemId = itemId;
    }
}
