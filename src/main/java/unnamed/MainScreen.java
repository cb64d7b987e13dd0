/*
 * Lists the roster contacts followed by the other chats, keeping the Contact objects in shown in
 * the same order as the rows, so selectedIndex also indexes shown. Controller.updateRoster calls
 * refresh after every handled stanza. The menu ids route choices: 1 opens the chat, 3 shows info,
 * 5 opens AffiliationListView, 10 to 13 request an affiliation list, and 20 calls
 * ItemListForm.refresh.
 */
package unnamed;

import java.util.Vector;

/** The roster contacts and the room; its menu reaches the other screens. */
public final class MainScreen extends ListScreen implements CommandListener {
	private final Controller controller;
	private final Vector shown = new Vector();

	public MainScreen(Controller controller) {
		super("");
		this.controller = controller;
		setSoftKeys("Y1", null, null, false);
	}

	/** Lists the contacts again. */
	final void refresh() {
		ChatSession session = controller.getSession();
		// reset keeps the cursor where it was, so the rebuild after every stanza does not make the
		// selection jump.
		reset();
		shown.removeAllElements();
		for (int i = 0; i < session.contacts.size() + session.others.size(); i++) {
			// Roster contacts come first and then others, the same order ChatSession.findContact
			// searches.
			shown.addElement(i < session.contacts.size() ? session.contacts.elementAt(i) : session.others.elementAt(i - session.contacts.size()));
		}
		for (int i = 0; i < shown.size(); i++) {
			Contact c = (Contact) shown.elementAt(i);
			TextLayout row = createItem(i);
			// A room's icon is frame 1 while it is active and frame 0 otherwise. Every other
			// contact uses its status as the frame index.
			row.addIcon(controller.statusIcons.getIcon(c instanceof Room ? (((Room) c).isActive() ? 1 : 0) : c.status));
			row.addText(c.getDisplayName(), (byte) 1, (byte) (c instanceof Room ? 1 : 0));
			addItem(row);
		}
	}

	private Room getRoom() {
		return (Room) controller.findContact(controller.getProtocol().room);
	}

	protected final void onSelect() {
		// Row i was built from shown element i, so the cursor index picks the matching contact.
		controller.openChat((Contact) shown.elementAt(selectedIndex));
	}

	protected final ChoiceList createMenu() {
		ChoiceList menu = new ChoiceList();
		menu.addLocalizedPlain("o5", 1);
		menu.addLocalizedPlain("i7", 3);
		menu.addSeparatorIfNeeded();
		menu.addLocalizedPlain("l5", 5);
		for (int i = 0; i < 4; i++) {
			// Ids 10 to 13 become list indexes 0 to 3 in onChoiceSelected.
			menu.addLocalizedPlain("m5" + i, 10 + i);
		}
		menu.addLocalizedPlain("U5", 20);
		menu.listener = this;
		return menu;
	}

	public final void onChoiceSelected(Dialog dialog, ChoiceList list, int itemId) {
		// Looked up once because the affiliation branches use it.
		Room room = getRoom();
		if (itemId == 1) {
			onSelect();
		} else if (itemId == 3) {
			controller.showInfo((Contact) shown.elementAt(selectedIndex));
		} else if (itemId == 5) {
			new AffiliationListView(controller, room).show();
		} else if (itemId == 20) {
			ItemListForm.refresh();
		} else {
			MucAffiliationsView view = new MucAffiliationsView();
			Occupant self = room.findOccupant(room.getNick());
			view.setController(controller);
			view.setRoomJid(room.getId());
			// Null when the user's own nick is not yet among the occupants.
			view.setSelfAffiliation(self == null ? null : Room.AFFILIATIONS[self.affiliation]);
			// The view is shown first, and requestAffiliations registers it before sending. The
			// reply then fills the view on the protocol thread. For example, id 12 gives index 2,
			// which sends the member list query with id list2.
			view.show();
			controller.getProtocol().requestAffiliations(view, room.getId(), itemId - 10);
		}
	}
}
