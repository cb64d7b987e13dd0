/*
 * Shows a room's occupants grouped under three headers by role (1, 0, -1), each header carrying a
 * member count, and offers a context menu whose moderation entries depend on how the viewer's own
 * role and affiliation compare with the selected occupant's. The entries vector mixes header
 * strings and Occupant objects, so selection, row height and painting all branch on the element
 * type. Menu choices and the select action go through handleMenuCommand, which sends role or
 * affiliation changes through the controller's protocol and then rebuilds the list. The viewer's
 * own role and affiliation are read once, in the constructor.
 */
package unnamed;

import java.util.Vector;

public final class AffiliationListView extends ListScreen implements CommandListener {
	private static ImageLoader AFFILIATION_ICON = ImageLoader.load("/jabber-affiliations.png");
	private Controller controller;
	private Room roomData;
	/**
	 * List indexes map straight onto this vector; header strings and Occupant objects are
	 * interleaved in display order.
	 */
	private final Vector entries = new Vector();
	/**
	 * Set only in the constructor, so a later change to the viewer's own role or affiliation does
	 * not affect the menu.
	 */
	private int ownRole;
	private int ownAffiliation;
	/**
	 * Shared by all paintItem calls and overwritten for each row before it is drawn.
	 */
	private final Icon[] rowIcons = new Icon[2];
	private final Icon[] rowIcon = new Icon[1];

	public AffiliationListView(Controller controller, Room roomData) {
		super(roomData.getDisplayName());
		this.controller = controller;
		this.roomData = roomData;
		// If the viewer's nick is not among the occupants, these fall back to role -1 and
		// affiliation 0.
		ownRole = getRole(this.roomData.getNick());
		ownAffiliation = getAffiliation(this.roomData.getNick());
		rebuildEntries();
	}

	@Override
	protected final int getItemCount() {
		return entries.size();
	}

	/**
	 * Returns null when the selection is out of range or rests on a header row.
	 */
	private final String getSelectedNick() {
		final int index = this.selectedIndex;
		if (index >= 0 && entries.size() > index) {
			final Object item = entries.elementAt(index);
			if (item instanceof Occupant) {
				return ((Occupant) item).nick;
			}
		}
		return null;
	}

	@Override
	protected final void onSelect() {
		if (roomData.isActive()) {
			// Command 0 puts the selected nick into the chat input; an inactive room ignores the
			// select action.
			handleMenuCommand(0);
		}
	}

	@Override
	protected final void handleKey(int keyCode, int action, int type) {
		// Only keys bound to a hotkey action go to Hotkeys, with the selected occupant's contact
		// or null on a header row; anything it does not handle falls through to the base list.
		final boolean shortcut = 0 != Hotkeys.actionFor(keyCode);
		if (shortcut) {
			final String nick = getSelectedNick();
			final Contact contact = nick == null ? null : getContact(nick);
			if (Hotkeys.handle(controller, contact, keyCode, action)) {
				return;
			}
		}
		super.handleKey(keyCode, action, type);
	}

	@Override
	protected final ChoiceList createMenu() {
		final ChoiceList menu = new ChoiceList();
		String nick = null;
		// On a header row or an empty list the menu holds only command -10002, which closes the
		// view.
		if ((nick = getSelectedNick()) == null) {
			menu.addLocalizedPlain("T1", -10002);
			menu.listener = this;
			return menu;
		}
		if (roomData.isActive()) {
			menu.addLocalizedPlain("C5", 0);
		}
		menu.addLocalizedPlain("B7", 1);
		menu.addLocalizedPlain("e2", 30);
		menu.addLocalizedPlain("W3", 2);
		menu.addLocalizedPlain("i7", 3);
		menu.addLocalizedPlain("u2", 4);
		final int role = getRole(nick);
		final int affiliation = getAffiliation(nick);
		// A viewer with role 1 may set role "none" (5) on targets with role 0 or -1, set "outcast"
		// (6) only with affiliation of at least 2 and above the target, and switch targets below
		// affiliation 2 between visitor (7) and participant (8); a target with role -1 is offered
		// 8, any other is offered 7.
		if (1 == ownRole) {
			if (role <= 0) {
				menu.addLocalizedPlain("E1", 5);
			}
			if (ownAffiliation >= 2 && affiliation < ownAffiliation) {
				menu.addLocalizedPlain("D1", 6);
			}
			if (affiliation < 2) {
				if (role == -1) {
					menu.addLocalizedPlain("F1", 8);
				} else {
					menu.addLocalizedPlain("G1", 7);
				}
			}
		}
		// With affiliation of at least 2, targets below 2 get 8 if they hold role 1 and 11
		// otherwise; for example a role-0 target of a viewer with role 1 gets 7 from the block
		// above and 11 here.
		if (ownAffiliation >= 2) {
			if (affiliation < 2) {
				if (role == 1) {
					menu.addLocalizedPlain("F1", 8);
				} else {
					menu.addLocalizedPlain("A1", 11);
				}
			}
			// Only targets ranked below the viewer get affiliation changes: 14 is skipped when the
			// target is already 0 and 10 when it is already 1.
			if (affiliation < ownAffiliation) {
				if (affiliation != 0) {
					menu.addLocalizedPlain("C1", 14);
				}
				if (affiliation != 1) {
					menu.addLocalizedPlain("B1", 10);
				}
			}
		}
		// Only affiliation 3 offers 12 and 13, each skipped when the target already holds that
		// value.
		if (ownAffiliation == 3) {
			if (affiliation != 2) {
				menu.addLocalizedPlain("z1", 12);
			}
			if (affiliation != 3) {
				menu.addLocalizedPlain("y1", 13);
			}
		}
		menu.addLocalizedPlain("m2", 16);
		menu.addLocalizedPlain("n2", 17);
		menu.addLocalizedPlain("04", 19);
		menu.addLocalizedPlain("T1", -10002);
		menu.listener = this;
		return menu;
	}

	/**
	 * Sorts the room's occupant vector in place, then refills entries in fixed group order 1, 0,
	 * -1; occupants with any other role value are not listed. The old selection index is
	 * reapplied, so after a change the highlight stays at the same position even if a different
	 * row now sits there.
	 */
	final void rebuildEntries() {
		this.needsLayout = true;
		final int index = this.selectedIndex;
		entries.removeAllElements();
		final Vector occupants = roomData.occupants;
		Splitter.sort(occupants);
		final int nModerator = countByRank(1);
		final int nParticipant = countByRank(0);
		final int nVisitor = countByRank(-1);
		// With 3 occupants of role 1 the first header reads the localized "l4" text followed by
		// "(3)".
		addRow("l4", new StringBuffer().append("(").append(nModerator).append(")").toString(), (byte) 1);
		addRow("m4", new StringBuffer().append("(").append(nParticipant).append(")").toString(), (byte) 0);
		addRow("n4", new StringBuffer().append("(").append(nVisitor).append(")").toString(), (byte) -1);
		setSelection(index);
		super.relayout();
	}

	private int getRole(String nick) {
		final Occupant item = findEntry(nick);
		if (null == item) {
			// An empty or unknown nick reads as role -1, the same value a visitor holds.
			return -1;
		}
		return item.role;
	}

	private int getAffiliation(String nick) {
		final Occupant item = findEntry(nick);
		if (null == item) {
			// An empty or unknown nick reads as affiliation 0.
			return 0;
		}
		return item.affiliation;
	}

	private final int countByRank(int rank) {
		int cnt = 0;
		final Vector occupants = roomData.occupants;
		for (int i = 0; i < occupants.size(); i++) {
			final Occupant occupant = (Occupant) occupants.elementAt(i);
			if (occupant.role == rank) {
				cnt++;
			}
		}
		return cnt;
	}

	private final Occupant findEntry(String nick) {
		// Matching is exact and case-sensitive, and the first occupant with that nick wins.
		if (StringUtil.isEmpty(nick)) {
			return null;
		}
		final Vector occupants = roomData.occupants;
		for (int i = 0; i < occupants.size(); i++) {
			final Occupant occupant = (Occupant) occupants.elementAt(i);
			if (nick.equals(occupant.nick)) {
				return occupant;
			}
		}
		return null;
	}

	private void addRow(String headerKey, String title, byte rank) {
		entries.addElement(new StringBuffer().append(Strings.get(headerKey)).append(title).toString());
		boolean added = false;
		final Vector occupants = roomData.occupants;
		for (int i = 0; i < occupants.size(); i++) {
			final Occupant item = (Occupant) occupants.elementAt(i);
			if (item.role == rank) {
				entries.addElement(item);
				added = true;
			}
		}
		// Removes the header added above when no occupant matched, so an empty group leaves no
		// row.
		if (!added) {
			entries.removeElementAt(entries.size() - 1);
		}
	}

	@Override
	protected final int getItemHeight(int index) {
		final Object item = entries.elementAt(index);
		if (item instanceof Occupant) {
			final Occupant occupant = (Occupant) item;
			int h;
			if (Settings.getInt(102) != 0) {
				h = Graphics.customFont.getHeight() + 1 + Settings.getInt(74) / 4;
			} else {
				h = fonts[0].getHeight() + 1 + Settings.getInt(74) / 4;
			}
			if (null != ExtraIcons.get(occupant.iconKey)) {
				h = Math.max(h, ExtraIcons.get(occupant.iconKey).height);
			}
			final Icon icon = controller.statusIcons.getIcon(occupant.status);
			if (icon != null) {
				h = Math.max(h, icon.height);
			}
			return Math.max(h, Menu.lineHeight + Settings.getInt(74) / 4);
		}
		return fonts[1].getHeight() + 1;
	}

	@Override
	protected final void paintItem(int index, int x, int y, int width, int height, int offsetX, int offsetY) {
		Graphics.setStyle((byte) 1);
		final Object item = entries.elementAt(index);
		if (item instanceof Occupant) {
			final Occupant occupant = (Occupant) item;
			// The viewer's own row gets fonts[1] and style 8; when setting 102 is 0 the font is
			// then replaced by fonts[0], so only the style sets that row apart.
			if (roomData.getNick().equals(occupant.nick)) {
				Graphics.setFont(fonts[1]);
				Graphics.setStyle((byte) 8);
			}
			if (Settings.getInt(102) == 0) {
				Graphics.setFont(fonts[0]);
			}
			rowIcons[0] = controller.statusIcons.getIcon(occupant.status);
			rowIcons[1] = AffiliationListView.AFFILIATION_ICON.getIcon(Room.affiliationIcon(occupant.affiliation));
			rowIcon[0] = ExtraIcons.get(occupant.iconKey);
			Graphics.drawItem(rowIcons, occupant.nick, rowIcon, 2, y, width, height);
			return;
		}
		final String s = (String) item;
		Graphics.setFont(fonts[1]);
		Graphics.drawText(s, 2, y, height);
	}

	private Contact getContact(String nick) {
		// Builds the occupant's in-room JID as room JID, "/", nick, normalized before lookup.
		final String jid = JidUtil.normalize(new StringBuffer().append(roomData.getJid()).append("/").append(nick).toString());
		return controller.getContact(jid);
	}

	private void sendRole(String nick, String role) {
		controller.getProtocol().setRole(roomData.getJid(), nick, role);
	}

	private void sendAffiliation(String nick, String affiliation) {
		final Occupant item = roomData.findOccupant(nick);
		// Affiliation changes target the occupant's real JID, so nothing is sent when the room
		// does not expose it.
		if (item == null || item.realJid == null) {
			return;
		}
		controller.getProtocol().setAffiliation(roomData.getJid(), item.realJid, affiliation);

	}

	public final void onChoiceSelected(Dialog dialog, ChoiceList list, int command) {
		handleMenuCommand(command);
	}

	private void handleMenuCommand(int command) {
		// -10002 closes the view whatever is selected; every other command needs a selected
		// occupant.
		if (-10002 == command) {
			close();
			return;
		}
		final String nick = getSelectedNick();
		if (nick == null) {
			return;
		}
		final String jid = JidUtil.normalize(new StringBuffer().append(roomData.getJid()).append("/").append(nick).toString());
		switch (command) {
			case 0: {
				// append the nick to the room's input line if it has text, else insert it in the chat window
				final ChatScreen chat = App.getInstance().getChatScreen();
				if (roomData == chat.room) {
					final Command curCmd = chat.input;
					String cmdText = curCmd.getText();
					if (!StringUtil.isEmpty(cmdText)) {
						// Adds a delimiter if the text lacks one; for a multi-character delimiter,
						// text already ending in a space gets just one more space. With a
						// one-space delimiter, "hi" becomes "hi Bob " while "Ann, " becomes "Ann,
						// Bob, ".
						final String delim = Command.getDelimiter();
						if (!cmdText.endsWith(delim)) {
							if (1 == delim.length()) {
								cmdText = cmdText + delim;
							} else {
								cmdText = cmdText + (cmdText.endsWith(" ") ? " " : delim);
							}
						}
						if (cmdText.endsWith("," + delim)) {
							cmdText = cmdText + nick + "," + delim;
						} else {
							cmdText = cmdText + nick + delim;
						}
						curCmd.setText(cmdText);
						curCmd.show();
						return;
					}
				}
				controller.getChatWindow(roomData).insertNick(nick);
				return;
			}
			case 1: {
				// The in-room contact is created and registered with the controller when it is not
				// yet known, then opened.
				Room chat = (Room) controller.findContact(jid);
				if (chat == null) {
					chat = (Room) controller.getContact(jid);
					controller.addContact(chat);
				}
				chat.open(controller);
				return;
			}
			case 2: {
				// Prefers the occupant's real JID when the room exposes one, otherwise the in-room
				// JID.
				String target = roomData.getRealJid(nick);
				if (target == null) {
					target = jid;
				}
				controller.openChat(controller.getContact(target));
				return;
			}
			case 3:
				controller.showInfo(getContact(nick));
				return;
			case 4:
				// Stores the nick in the shared copy buffer that Hotkeys holds.
				Hotkeys.copiedText = nick;
				redraw();
				return;
			case 5:
				sendRole(nick, "none");
				rebuildEntries();
				redraw();
				return;
			case 6:
				sendAffiliation(nick, "outcast");
				rebuildEntries();
				redraw();
				return;
			case 7:
				sendRole(nick, "visitor");
				rebuildEntries();
				redraw();
				return;
			case 8:
				sendRole(nick, "participant");
				rebuildEntries();
				redraw();
				return;
			case 10:
				sendAffiliation(nick, "member");
				rebuildEntries();
				redraw();
				return;
			case 11:
				sendRole(nick, "moderator");
				redraw();
				rebuildEntries();
				return;
			case 12:
				sendAffiliation(nick, "admin");
				rebuildEntries();
				redraw();
				return;
			case 13:
				sendAffiliation(nick, "owner");
				rebuildEntries();
				redraw();
				return;
			case 14:
				sendAffiliation(nick, "none");
				rebuildEntries();
				redraw();
				return;
			case 16:
				controller.getProtocol().requestVCard(jid);
				return;
			case 17:
				controller.getProtocol().requestTime(jid);
				return;
			case 18:
				controller.getProtocol().requestVersion(jid);
				return;
			case 19:
				roomData.findOccupant(nick);
				controller.updateRoster(null);
				break;
			case 30: {
				final InfoScreen info = controller.getInfoScreen();
				// The info target and the request use the room/nick JID without normalization,
				// unlike jid above.
				info.setTarget(new StringBuffer().append(roomData.getJid()).append("/").append(nick).toString());
				controller.getProtocol().requestInfo(new StringBuffer().append(roomData.getJid()).append("/").append(nick).toString());
				info.open();
				return;
			}
		}
	}
}
