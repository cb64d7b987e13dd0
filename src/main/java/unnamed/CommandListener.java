package unnamed;

/** What a screen hears back from the menus, text boxes and forms it opens. */
public interface CommandListener {
	default void onChoiceSelected(Dialog dialog, ChoiceList list, int itemId) {
	}

	default void onTextBoxClosed(Command box, boolean confirmed) {
	}

	default void onCommand(FormScreen form, boolean ok) {
	}

	default void onItemChanged(int id) {
	}
}
