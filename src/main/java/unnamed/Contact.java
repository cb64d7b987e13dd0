package unnamed;

import java.util.Vector;

public class Contact {
	private final String id;
	String name;
	/** Index in the status icon strip: 0 offline, 1 online, 2 away, 3 xa, 4 dnd, 5 chat. */
	int status;
	final Vector messages = new Vector();

	public Contact(String id) {
		this.id = id;
	}

	public final String getId() {
		return id;
	}

	public final String getDisplayName() {
		return StringUtil.isEmpty(name) ? id : name;
	}

	/** How the user is named in this contact's chat. */
	public String getSelfName() {
		return App.getInstance().getClient().getSession().getSelfName();
	}

	public final String getSortName() {
		return getDisplayName().toLowerCase();
	}

	/** Online contacts sort first. */
	public final int getSortOrder() {
		return status == 0 ? 1 : 0;
	}

	public final boolean hasChatView() {
		return App.getInstance().getChatScreen().room == this;
	}

	public final boolean acceptsWakeup() {
		return !(this instanceof Room);
	}
}
