package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;

/** The signed-in account: its roster, the other chats and their messages. */
public final class ChatSession implements EventDispatcher {
	public final Vector contacts = new Vector();
	public final Vector groups = new Vector();
	/** Chats outside the roster: rooms, their occupants, strangers. */
	final Vector others = new Vector();
	public final String selfId;
	private final Protocol protocol;

	public ChatSession(String selfId, Protocol protocol) {
		this.selfId = selfId;
		this.protocol = protocol;
	}

	public final Contact findContact(String jid) {
		for (int i = 0; i < contacts.size() + others.size(); i++) {
			Contact c = (Contact) (i < contacts.size() ? contacts.elementAt(i) : others.elementAt(i - contacts.size()));
			if (c.getId().equals(jid)) {
				return c;
			}
		}
		return null;
	}

	public final String getSelfName() {
		return selfId.substring(0, selfId.indexOf('@'));
	}

	public final ChatScreen getChatView(Contact contact) {
		return App.getInstance().getClient().getChatWindow(contact);
	}

	public final void sendMessage(Contact contact, String text, boolean store) {
		protocol.sendMessage(contact, text);
		if (store) {
			deliver(contact, new TextMessage(this, contact, Clock.now(false), text));
		}
	}

	public final void dispatch(QueuedEvent event) {
		deliver(event.message.getRecord(), event.message);
	}

	/** Adds a message to a contact's chat; a chat that is not shown gets a notice on the current screen. */
	final void deliver(Contact contact, BaseMessage message) {
		contact.messages.addElement(message);
		if (contact.hasChatView()) {
			ChatScreen chat = getChatView(contact);
			chat.add(message);
			if (DisplayManager.current().screen == chat) {
				return;
			}
		}
		Object shown = Display.getDisplay(App.getInstance()).getCurrent();
		UiRefresher.show(shown instanceof Command ? shown : DisplayManager.current().screen,
				Strings.get("k9") + contact.getDisplayName());
	}
}
