package unnamed;

import java.util.Vector;

public final class AffiliationListView extends ListScreen implements CommandListener {
	private static ImageLoader AFFILIATION_ICON = ImageLoader.load("/jabber-affiliations.png");
	private Controller controller;
	private Room roomData;
	private final Vector entries = new Vector();
	private int ownRank;
	private int maxRank;
	private final Icon[] rowIcons = new Icon[2];
	private final Icon[] rowIcon = new Icon[1];

	public AffiliationListView(Controller controller, Room roomData) {
		super(roomData.getDisplayName());
		this.controller = controller;
		this.roomData = roomData;
		ownRank = getAffiliationRank(this.roomData.getNick());
		maxRank = getRoleRank(this.roomData.getNick());
		rebuildEntries();
	}

	@Override
	protected final int getItemCount() {
		return entries.size();
	}

	private final String getSelectedJid() {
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
			handleMenuCommand(0);
		}
	}

	@Override
	protected final void handleKey(int keyCode, int i, int j) {
		final boolean shortcut = 0 != Hotkeys.actionFor(keyCode);
		if (shortcut) {
			final String jids = getSelectedJid();
			final Contact rc = jids == null ? null : getContact(jids);
			if (Hotkeys.handle(controller, rc, keyCode, i)) {
				return;
			}
		}
		super.handleKey(keyCode, i, j);
	}

	@Override
	protected final ChoiceList createMenu() {
		final ChoiceList ll = new ChoiceList();
		String jids = null;
		if ((jids = getSelectedJid()) == null) {
			ll.addLocalizedPlain("T1", -10002);
			ll.listener = this;
			return ll;
		}
		if (roomData.isActive()) {
			ll.addLocalizedPlain("C5", 0);
		}
		ll.addLocalizedPlain("B7", 1);
		ll.addLocalizedPlain("e2", 30);
		ll.addLocalizedPlain("W3", 2);
		ll.addLocalizedPlain("i7", 3);
		ll.addLocalizedPlain("u2", 4);
		final int affiliation = getAffiliationRank(jids);
		final int role = getRoleRank(jids);
		if (1 == ownRank) {
			if (affiliation <= 0) {
				ll.addLocalizedPlain("E1", 5);
			}
			if (maxRank >= 2 && role < maxRank) {
				ll.addLocalizedPlain("D1", 6);
			}
			if (role < 2) {
				if (affiliation == -1) {
					ll.addLocalizedPlain("F1", 8);
				} else {
					ll.addLocalizedPlain("G1", 7);
				}
			}
		}
		if (maxRank >= 2) {
			if (role < 2) {
				if (affiliation == 1) {
					ll.addLocalizedPlain("F1", 8);
				} else {
					ll.addLocalizedPlain("A1", 11);
				}
			}
			if (role < maxRank) {
				if (role != 0) {
					ll.addLocalizedPlain("C1", 14);
				}
				if (role != 1) {
					ll.addLocalizedPlain("B1", 10);
				}
			}
		}
		if (maxRank == 3) {
			if (role != 2) {
				ll.addLocalizedPlain("z1", 12);
			}
			if (role != 3) {
				ll.addLocalizedPlain("y1", 13);
			}
		}
		ll.addLocalizedPlain("m2", 16);
		ll.addLocalizedPlain("n2", 17);
		ll.addLocalizedPlain("04", 19);
		ll.addLocalizedPlain("T1", -10002);
		ll.listener = this;
		return ll;
	}

	final void rebuildEntries() {
		this.needsLayout = true;
		final int index = this.selectedIndex;
		entries.removeAllElements();
		final Vector elem = roomData.occupants;
		Splitter.sort(elem);
		final int nMember = countByRank(1);
		final int nVisitor = countByRank(0);
		final int nOutcast = countByRank(-1);
		addRow("l4", new StringBuffer().append("(").append(nMember).append(")").toString(), (byte) 1);
		addRow("m4", new StringBuffer().append("(").append(nVisitor).append(")").toString(), (byte) 0);
		addRow("n4", new StringBuffer().append("(").append(nOutcast).append(")").toString(), (byte) -1);
		setSelection(index);
		super.relayout();
	}

	private int getAffiliationRank(String jid) {
		final Occupant item = findEntry(jid);
		if (null == item) {
			return -1;
		}
		return item.role;
	}

	private int getRoleRank(String jid) {
		final Occupant item = findEntry(jid);
		if (null == item) {
			return 0;
		}
		return item.affiliation;
	}

	private final int countByRank(int rank) {
		int cnt = 0;
		final Vector addOccupants = roomData.occupants;
		for (int i = 0; i < addOccupants.size(); i++) {
			final Occupant mai = (Occupant) addOccupants.elementAt(i);
			if (mai.role == rank) {
				cnt++;
			}
		}
		return cnt;
	}

	private final Occupant findEntry(String jid) {
		if (StringUtil.isEmpty(jid)) {
			return null;
		}
		final Vector elem = roomData.occupants;
		for (int i = 0; i < elem.size(); i++) {
			final Occupant mai = (Occupant) elem.elementAt(i);
			if (jid.equals(mai.nick)) {
				return mai;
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
		if (!added) {
			entries.removeElementAt(entries.size() - 1);
		}
	}

	@Override
	protected final int getItemHeight(int index) {
		final Object item = entries.elementAt(index);
		if (item instanceof Occupant) {
			final Occupant mai = (Occupant) item;
			int h;
			if (Settings.getInt(102) != 0) {
				h = Graphics.customFont.getHeight() + 1 + Settings.getInt(74) / 4;
			} else {
				h = fonts[0].getHeight() + 1 + Settings.getInt(74) / 4;
			}
			if (null != ExtraIcons.get(mai.iconKey)) {
				h = Math.max(h, ExtraIcons.get(mai.iconKey).height);
			}
			final Icon icon = controller.statusIcons.getIcon(mai.status);
			if (icon != null) {
				h = Math.max(h, icon.height);
			}
			return Math.max(h, Menu.lineHeight + Settings.getInt(74) / 4);
		}
		return fonts[1].getHeight() + 1;
	}

	@Override
	protected final void paintItem(int index, int rowIndex, int xOffset, int yOffset, int w, int h, int flags) {
		Graphics.setStyle((byte) 1);
		final Object item = entries.elementAt(index);
		if (item instanceof Occupant) {
			final Occupant mai = (Occupant) item;
			if (roomData.getNick().equals(mai.nick)) {
				Graphics.setFont(fonts[1]);
				Graphics.setStyle((byte) 8);
			}
			if (Settings.getInt(102) == 0) {
				Graphics.setFont(fonts[0]);
			}
			rowIcons[0] = controller.statusIcons.getIcon(mai.status);
			rowIcons[1] = AffiliationListView.AFFILIATION_ICON.getIcon(Room.affiliationIcon(mai.affiliation));
			rowIcon[0] = ExtraIcons.get(mai.iconKey);
			Graphics.drawItem(rowIcons, mai.nick, rowIcon, 2, xOffset, yOffset, w);
			return;
		}
		final String s = (String) item;
		Graphics.setFont(fonts[1]);
		Graphics.drawText(s, 2, xOffset, w);
	}

	private Contact getContact(String jid) {
		jid = JidUtil.normalize(new StringBuffer().append(roomData.getJid()).append("/").append(jid).toString());
		return controller.getContact(jid);
	}

	private void sendAffiliation(String jid, String affiliation) {
		controller.getProtocol().setRole(roomData.getJid(), jid, affiliation);
	}

	private void sendRole(String resource, String role) {
		final Occupant item = roomData.findOccupant(resource);
		if (item == null || item.realJid == null) {
			return;
		}
		controller.getProtocol().setAffiliation(roomData.getJid(), item.realJid, role);

	}

	public final void onChoiceSelected(Dialog dm, ChoiceList list, int command) {
		handleMenuCommand(command);
	}

	private void handleMenuCommand(int command) {
		if (-10002 == command) {
			close();
			return;
		}
		final String jids = getSelectedJid();
		if (jids == null) {
			return;
		}
		final String jid = JidUtil.normalize(new StringBuffer().append(roomData.getJid()).append("/").append(jids).toString());
		switch (command) {
			case 0: {
				// append the nick to the room's input line if it has text, else insert it in the chat window
				final ChatScreen chat = App.getInstance().getChatScreen();
				if (roomData == chat.room) {
					final Command curCmd = chat.input;
					String cmdText = curCmd.getText();
					if (!StringUtil.isEmpty(cmdText)) {
						final String delim = Command.getDelimiter();
						if (!cmdText.endsWith(delim)) {
							if (1 == delim.length()) {
								cmdText = cmdText + delim;
							} else {
								cmdText = cmdText + (cmdText.endsWith(" ") ? " " : delim);
							}
						}
						if (cmdText.endsWith("," + delim)) {
							cmdText = cmdText + jids + "," + delim;
						} else {
							cmdText = cmdText + jids + delim;
						}
						curCmd.setText(cmdText);
						curCmd.show();
						return;
					}
				}
				controller.getChatWindow(roomData).insertNick(jids);
				return;
			}
			case 1: {
				Room chat = (Room) controller.findContact(jid);
				if (chat == null) {
					chat = (Room) controller.getContact(jid);
					controller.addContact(chat);
				}
				chat.open(controller);
				return;
			}
			case 2: {
				String target = roomData.getRealJid(jids);
				if (target == null) {
					target = jid;
				}
				controller.openChat(controller.getContact(target));
				return;
			}
			case 3:
				controller.showInfo(getContact(jids));
				return;
			case 4:
				Hotkeys.copiedText = jids;
				redraw();
				return;
			case 5:
				sendAffiliation(jids, "none");
				rebuildEntries();
				redraw();
				return;
			case 6:
				sendRole(jids, "outcast");
				rebuildEntries();
				redraw();
				return;
			case 7:
				sendAffiliation(jids, "visitor");
				rebuildEntries();
				redraw();
				return;
			case 8:
				sendAffiliation(jids, "participant");
				rebuildEntries();
				redraw();
				return;
			case 10:
				sendRole(jids, "member");
				rebuildEntries();
				redraw();
				return;
			case 11:
				sendAffiliation(jids, "moderator");
				redraw();
				rebuildEntries();
				return;
			case 12:
				sendRole(jids, "admin");
				rebuildEntries();
				redraw();
				return;
			case 13:
				sendRole(jids, "owner");
				rebuildEntries();
				redraw();
				return;
			case 14:
				sendRole(jids, "none");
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
				roomData.findOccupant(jids);
				controller.updateRoster((String) null);
				break;
			case 30: {
				final InfoScreen bs = controller.getInfoScreen();
				bs.setTarget(new StringBuffer().append(roomData.getJid()).append("/").append(jids).toString());
				controller.getProtocol().requestInfo(new StringBuffer().append(roomData.getJid()).append("/").append(jids).toString());
				bs.open();
				return;
			}
		}
	}
}
