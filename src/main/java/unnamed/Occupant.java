package unnamed;

public final class Occupant {
	public String nick;
	/** 1 moderator, 0 participant, -1 visitor. */
	public int role;
	/** 3 owner, 2 admin, 1 member, 0 none. */
	public int affiliation;
	public String realJid;
	public int status;
	public String iconKey;

	public final String toString() {
		return nick;
	}
}
