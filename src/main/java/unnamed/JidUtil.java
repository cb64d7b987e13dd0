package unnamed;

public final class JidUtil {
	/** Lower-cases the node and domain of a JID and keeps its resource as it is. */
	public static String normalize(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? jid.toLowerCase() : jid.substring(0, slash).toLowerCase() + jid.substring(slash);
	}

	public static String bareJid(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}
}
