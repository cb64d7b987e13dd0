/*
 * Describes a session event by numeric kind, stamped with the current clock time and built from a
 * sender name. Kind 10 uses its own label as the header and shows no icon, while other kinds share
 * one fixed header; an empty note is stored as "".
 */
package unnamed;

public final class SystemMessage extends BaseMessage {
	private int kind;
	private boolean flagged;
	private String note;
	private String label;

	public SystemMessage(ChatSession session, int kind, String name, String note) {
		super(Clock.now(false), session, name);
		this.kind = kind;
		this.note = StringUtil.isEmpty(note) ? "" : note;
	}

	public SystemMessage(ChatSession session, int kind, String name, String note, boolean flagged) {
		super(Clock.now(false), session, name);
		this.kind = kind;
		this.note = StringUtil.isEmpty(note) ? "" : note;
		this.flagged = flagged;
	}

	public SystemMessage(ChatSession session, String name, String label, String note) {
		super(Clock.now(false), session, name);
		kind = 10;
		this.label = label;
		this.note = StringUtil.isEmpty(note) ? "" : note;
	}

	public final boolean isFlagged() {
		return flagged;
	}

	public final String getText() {
		return kind == 10 ? label : Strings.get("T6");
	}

	public final String getNote() {
		return note;
	}

	public final int getKind() {
		return kind;
	}

	/**
	 * Kind 9 returns the note after "* ". Kinds 1, 2, 3 and 7 build a sentence around the sender
	 * name; e.g. kind 3 with note n gives name + t7 text + "." and then a new line with the p5
	 * text, ": " and n. Any other kind returns the note alone.
	 */
	public final String getBody() {
		String s = "";
		if (9 == kind) {
			return "* " + note;
		}
		if (1 == kind) {
			s = Strings.get("y7") + getName();
		} else if (3 == kind) {
			s = getName() + Strings.get("t7");
		} else if (7 == kind) {
			s = Strings.get("I3") + getName();
		} else if (2 == kind) {
			s = Strings.get("Q2") + getName();
		}
		if (StringUtil.isEmpty(s)) {
			return note;
		} else {
			s = s + ".";
			s = StringUtil.isEmpty(note) ? s : s + "\n" + Strings.get("p5") + ": " + note;
			return s;
		}
	}

	public final Icon getIcon() {
		if (9 == kind) {
			return null;
		}

		if (10 == kind) {
			return null;
		}

		return BaseMessage.msgIcons.getIcon(7 == kind ? 1 : 0);
	}
}
