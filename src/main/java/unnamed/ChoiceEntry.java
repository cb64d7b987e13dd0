package unnamed;

final class ChoiceEntry {
    public String label;
    public Icon callback;
    public int itemId;

    public ChoiceEntry(String label, Icon callback, int itemId) {
        this.label = label;
        this.callback = callback;
        this.itemId = itemId;
    }
}
