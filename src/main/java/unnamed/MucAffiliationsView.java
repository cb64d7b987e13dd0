/*
 * Lists a room's affiliation entries, each a JID with an optional reason, and lets the user add or
 * edit an entry through a form or search the list for text. setRoomJid stores the bare room JID
 * and clears the list, entries then arrive through addItem, and flush lays out whatever is left.
 * reset and setAffiliationIndex read jid's length, so setRoomJid or refreshView must have set it
 * first. items and reasons are parallel vectors addressed by each line's itemIndex. Form results
 * return through onCommand, which sends the change through the controller's protocol.
 */
package unnamed;

import java.util.Vector;

public final class MucAffiliationsView extends TextListView implements CommandListener {
	private int affiliationIndex = 0;
	private Controller controller;
	private String jid;
	private Command inputField;
	/**
	 * items and reasons grow together in addItem, so one index reads both the JID and its reason.
	 */
	private Vector items = new Vector();
	private Vector itemValues = new Vector();
	private Vector reasons = new Vector();
	/**
	 * Static, so only the most recently opened form across all instances is accepted in onCommand.
	 */
	private static FormScreen currentRequest = null;
	/**
	 * Same order as the form's selector string, so the selector index maps straight to a value
	 * here.
	 */
	private static final String AFFILIATIONS[] = Splitter.split("owner|admin|member|outcast|none", '|');
	private String selfAffiliation;

	public MucAffiliationsView() {
		super(Strings.get("g2"));
		inputField = new Command("46", 64);
		inputField.setListener(this);
	}

	public final void setController(Controller controller) {
		this.controller = controller;
	}

	protected final void onSelect() {
		ChoiceList menu = createMenu();
		menu.select(null, menuIndex);
	}

	protected final ChoiceList createMenu() {
		final ChoiceList list = new ChoiceList();
		final String jid = getSelectedJid();
		list.addLocalizedPlain("26", 0);
		list.addLocalizedPlain("S5", 1);
		// Highlights the second entry, "S5" (command 1), which onSelect passes on to select.
		menuIndex = 1;
		list.addLocalizedPlain("46", 2);
		list.addLocalizedPlain("T1", -10002);
		list.listener = this;
		return list;
	}

	/**
	 * Lines not tied to an entry, such as the header or the notice line, carry itemIndex -1 and
	 * yield "".
	 */
	private String getSelectedJid() {
		final int current = getLine(selectedIndex).itemIndex;
		if (-1 != current && current < items.size()) {
			return (String) items.elementAt(current);
		}
		return "";
	}

	public final void reset() {
		super.reset();
		items.removeAllElements();
		reasons.removeAllElements();
		itemValues.removeAllElements();
		appendHeader(false);
	}

	public final void setAffiliationIndex(int index) {
		super.reset();
		items.removeAllElements();
		reasons.removeAllElements();
		itemValues.removeAllElements();
		affiliationIndex = index;
		appendHeader(true);
		relayout();
	}

	private void appendHeader(boolean addTab) {
		if (0 < jid.length()) {
			final TextLayout header = createItem(addTab ? items.size() : -1);
			header.begin();
			// Header text is the room JID, a space, then the affiliation index number.
			header.addText(new StringBuffer().append(jid).append(" ").append(affiliationIndex).toString(), (byte) 1, (byte) 1);
			header.addText("\n", (byte) 1, (byte) 0);
			addItem(header);
		}
	}

	/**
	 * Empty JIDs are ignored, and a missing reason is stored as "" so reasons stays as long as
	 * items. Layout runs at every 50th entry (50, 100, ...), and flush handles the remainder.
	 */
	public final void addItem(String reason, String jid) {
		if (StringUtil.isEmpty(jid)) {
			return;
		}
		final TextLayout line = createItem(items.size());
		line.begin();
		line.addText(jid, (byte) 5, (byte) 1);
		if (StringUtil.isEmpty(reason)) {
			reason = "";
		}
		line.newLine();
		line.addText(reason, (byte) 1, (byte) 0);
		addItem(line);
		items.addElement(jid);
		reasons.addElement(reason);
		if (0 == items.size() % 50) {
			relayout();
		}
	}

	public final void refreshView() {
		if (StringUtil.isEmpty(jid)) {
			setRoomJid("");
		}
		show();
	}

	public final void flush() {
		relayout();
	}

	public final void setRoomJid(String jid) {
		// Drops any resource part and resets the affiliation index to 0 before clearing the list.
		jid = JidUtil.bareJid(jid);
		affiliationIndex = 0;
		this.jid = jid;
		reset();
		final TextLayout line = createItem(-1);
		line.addText(Strings.get("n7"), (byte) 1, (byte) 0);
		addItem(line);
		relayout();
	}

	public final void onChoiceSelected(Dialog dialog, ChoiceList list, int command) {
		final String jid = getSelectedJid();
		String jValue = null;
		String rValue = null;
		// Command 0 opens an empty form for a new entry; command 1 fills it with the selected JID
		// and reason.
		switch (command) {
			case 0:
				jValue = "";
				rValue = "";
				break;
			case 1:
				jValue = jid;
				rValue = getSelectedReason();
				break;
		}
		if (jValue != null) {
			MucAffiliationsView.currentRequest = new FormScreen("g2", "W4", "X1", this);
			MucAffiliationsView.currentRequest.insertTextField(0, "jid", jValue, 64, 0);
			// Default selector position: "owner" gives 0, "admin" 1, "member" 2, and anything
			// else, null included, gives 3.
			MucAffiliationsView.currentRequest.addSelector(1, "affiliation", "owner|admin|member|outcast|none",
					"owner".equals(selfAffiliation) ? 0
							: ("admin".equals(selfAffiliation) ? 1
									: ("member".equals(selfAffiliation) ? 2 : 3)));
			MucAffiliationsView.currentRequest.insertTextField(2, "p5", rValue, 32, 0);
			FormScreen.noop();
			MucAffiliationsView.currentRequest.show();
		}
		// Commands 0 and 1 match nothing here, so they end after opening the form.
		switch (command) {
			case -10002:
				close();
				return;
			case 2:
				inputField.show();
				return;
		}
	}

	private String getSelectedReason() {
		final int current = getLine(selectedIndex).itemIndex;
		if (-1 != current && current < reasons.size()) {
			return (String) reasons.elementAt(current);
		}
		return "";
	}

	public final void onTextBoxClosed(Command cmd, boolean confirmed) {
		if (!confirmed) {
			return;
		}
		if (inputField == cmd) {
			final String text = inputField.getText();
			final int current = getLine(selectedIndex).itemIndex;
			for (int i = current + 1; i < items.size(); i++) {
				if (-1 != ((String) items.elementAt(i)).indexOf(text)) {
					for (int j = 0; j < this.menuItems.size(); j++) {
						if (i == getLine(j).itemIndex) {
							setSelection(j);
							redraw();
							return;
						}
					}
					setSelection(0);
					break;
				}
			}
			redraw();
			return;
		}
	}

	public final void setSelfAffiliation(String affiliation) {
		selfAffiliation = affiliation;
	}

	public final void onCommand(FormScreen form, boolean ok) {
		// Ignores callbacks from any form other than the one held in currentRequest.
		if (MucAffiliationsView.currentRequest != form) {
			return;
		}
		if (ok) {
			// Field 0 holds the target JID, the selector index picks from AFFILIATIONS, and field
			// 2 holds the reason.
			controller.getProtocol().changeAffiliation(jid,
					MucAffiliationsView.currentRequest.getTextFieldValue(0),
					AFFILIATIONS[MucAffiliationsView.currentRequest.getSelectorIndex(1)],
					MucAffiliationsView.currentRequest.getTextFieldValue(2));
			App.getInstance().showMain();
		} else {
			MucAffiliationsView.currentRequest.close();
		}
		// Cleared in both branches, so a later callback from the same form is ignored.
		MucAffiliationsView.currentRequest = null;
	}
}
