package unnamed;

import java.util.Vector;

/** A multi-user chat room, or (with a nick after the slash) a private chat with one of its occupants. */
public final class Room extends Contact {
	static final String[] AFFILIATIONS = {"none", "member", "admin", "owner"};
	static final String[] ROLES = {"visitor", "participant", "moderator"};
	private final String nick;
	boolean active;
	public final Vector occupants = new Vector();

	public Room(String jid, String nick) {
		super(jid);
		this.nick = nick;
	}

	/** The room's own JID, without an occupant's nick. */
	public final String getJid() {
		return JidUtil.bareJid(getId());
	}

	public final String getNick() {
		return nick;
	}

	public final String getSelfName() {
		return nick;
	}

	public final boolean isActive() {
		return active;
	}

	public final Occupant findOccupant(String nick) {
		for (int i = 0; i < occupants.size(); i++) {
			Occupant o = (Occupant) occupants.elementAt(i);
			if (o.nick.equals(nick)) {
				return o;
			}
		}
		return null;
	}

	public final String getRealJid(String nick) {
		Occupant o = findOccupant(nick);
		return o == null ? null : o.realJid;
	}

	public final void open(Controller controller) {
		controller.openChat(this);
	}

	/** The frame of /jabber-affiliations.png: none, member, admin, owner. */
	public static int affiliationIcon(int affiliation) {
		return Math.max(0, affiliation);
	}
}
