package unnamed;

/** Joins the protocol, the session and the screens. */
public final class Controller {
	public final ImageLoader statusIcons = ImageLoader.load("/status.png");
	private final Protocol protocol;
	private final ChatSession session;
	private final InfoScreen info = new InfoScreen();

	public Controller(String server, String jid, String password, String room, String nick) {
		protocol = new Protocol(this, server, jid, password, room, nick);
		session = new ChatSession(jid, protocol);
		addContact(new Room(room, nick));
	}

	public final Protocol getProtocol() {
		return protocol;
	}

	public final ChatSession getSession() {
		return session;
	}

	public final Contact findContact(String jid) {
		return session.findContact(jid);
	}

	/** The contact of a JID, new if there is none; an occupant of a room is a Room, a private chat. */
	public final Contact getContact(String jid) {
		Contact c = findContact(jid);
		if (c == null) {
			Contact room = findContact(JidUtil.bareJid(jid));
			c = room instanceof Room ? new Room(jid, ((Room) room).getNick()) : new Contact(jid);
		}
		return c;
	}

	public final void addContact(Contact contact) {
		session.others.addElement(contact);
	}

	public final void openChat(Contact contact) {
		getChatWindow(contact).show();
	}

	/** The chat screen, showing this contact's messages. */
	public final ChatScreen getChatWindow(Contact contact) {
		ChatScreen chat = App.getInstance().getChatScreen();
		if (chat.room != contact) {
			chat.room = contact;
			chat.title = contact.getDisplayName();
			chat.clearItems();
			for (int i = 0; i < contact.messages.size(); i++) {
				chat.add((BaseMessage) contact.messages.elementAt(i));
			}
		}
		return chat;
	}

	public final InfoScreen getInfoScreen() {
		return info;
	}

	/** Shows what is known of a contact. */
	public final void showInfo(Contact contact) {
		info.setTarget(contact.getId());
		info.add("Name", contact.getDisplayName());
		Occupant o = contact instanceof Room ? ((Room) findContact(((Room) contact).getJid()))
				.findOccupant(contact.getId().substring(contact.getId().indexOf('/') + 1)) : null;
		info.add("Status", Protocol.STATUS[o == null ? contact.status : o.status]);
		if (o != null) {
			info.add("Role", Room.ROLES[o.role + 1]);
			info.add("Affiliation", o.affiliation < 0 ? "outcast" : Room.AFFILIATIONS[o.affiliation]);
			info.add("JID", o.realJid);
		}
		info.open();
	}

	/** Shows a change of the roster or of a room's occupants. */
	public final void updateRoster(String jid) {
		App.getInstance().main.refresh();
		Screen shown = DisplayManager.current().screen;
		if (shown instanceof AffiliationListView) {
			((AffiliationListView) shown).rebuildEntries();
		}
	}
}
