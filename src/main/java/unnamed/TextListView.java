package unnamed;

/** A list of text lines, each naming the item it shows (itemIndex, -1 for none). */
public abstract class TextListView extends ListScreen {
	/** The menu entry that fire chooses. */
	protected int menuIndex;

	protected TextListView(String title) {
		super(title);
	}
}
