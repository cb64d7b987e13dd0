/*
 * Shows the messages of whichever contact is in room, one laid-out row per message, and sends what
 * the user types through the session. Controller.getChatWindow points it at a contact and replays
 * that contact's stored messages through add; ChatSession.deliver calls add for each new one while
 * the chat is open.
 */
package unnamed;

/** One contact's messages; fire or the left soft key opens the input box, whose text is sent. */
public final class ChatScreen extends TextListView implements CommandListener {
	public Contact room;
	public final Command input = new Command("Q5", 1000);

	public ChatScreen() {
		super("");
		input.setListener(this);
		setSoftKeys("Q5", null, "T1", false);
	}

	/** Lays a message out once: its icon, sender and body. */
	final void add(BaseMessage message) {
		// The index is the current row count, so it matches the position the row takes once
		// addItem appends it.
		TextLayout line = createItem(menuItems.size());
		if (message.getIcon() != null) {
			line.addIcon(message.getIcon());
		}
		line.addText(message.getText() + ": ", (byte) 5, (byte) 1);
		line.addText(message.getDisplayBody(), (byte) 1, (byte) 0);
		message.setLayout(line.build());
		addItem(line);
		// Moves the cursor to the newest message after each addition.
		setSelection(menuItems.size() - 1);
	}

	public final void insertNick(String nick) {
		input.setText(input.getText() + nick + Command.getDelimiter());
		input.show();
	}

	public final void refresh() {
		redraw();
	}

	protected final void onSelect() {
		input.show();
	}

	protected final void handleKey(int keyCode, int action, int type) {
		// Type 1 is a key press and 1048576 is the left soft key, as DisplayManager.key maps them.
		if (type == 1 && keyCode == 1048576) {
			input.show();
		} else {
			super.handleKey(keyCode, action, type);
		}
	}

	public final void onTextBoxClosed(Command box, boolean confirmed) {
		if (confirmed && !StringUtil.isEmpty(input.getText())) {
			// The store flag is false only for a room's own bare JID. The room sends the message
			// back, and Protocol.handle delivers that copy. Private chats and room occupants are
			// stored here at once.
			App.getInstance().getClient().getSession().sendMessage(room, input.getText(),
					!(room instanceof Room) || room.getId().indexOf('/') > 0);
			// The draft is cleared only after a confirmed, non-empty send, so a cancel keeps it
			// for next time.
			input.setText("");
		}
	}
}
