/*
 * Runs on its own thread, started by App.startApp, over a single SSL stream connection. connect
 * handles the setup in order: stream header, SASL PLAIN, stream restart, resource bind, then
 * session, roster, presence and room join. After that it reads stanzas until the stream ends.
 * handle updates the session's contacts, groups, room occupants and chats, the InfoScreen, and the
 * MucAffiliationsView set by requestAffiliations. Each handled stanza except a dropped message
 * ends with controller.updateRoster. Every write goes through the synchronized send, so UI-thread
 * requests and reader-thread replies do not interleave. state becomes the main screen's title
 * through App.updateState.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;

/** XMPP over one stream pair: sign-in, roster, presence, the room, messages and the queries of the screens. */
public final class Protocol implements Runnable {
	private static final String ADMIN = "http://jabber.org/protocol/muc#admin";
	/**
	 * The index matches the one given to requestAffiliations and the digit after "list" in that
	 * iq's id.
	 */
	private static final String[] LISTS = {"owner", "admin", "member", "outcast"};
	/**
	 * Contact.status and Occupant.status index this array, with 0 for unavailable; presence show
	 * values map to 2 to 5.
	 */
	static final String[] STATUS = {"unavailable", "available", "away", "xa", "dnd", "chat"};
	private final Controller controller;
	private final String server;
	private final String jid;
	private final String password;
	final String room;
	final String nick;
	/** What the connection is doing, shown as the main screen's title. */
	String state = "Connecting";
	/**
	 * Replaced on every stream open, including the restart after sign-in.
	 */
	private KXmlParser parser;
	private OutputStream out;
	private MucAffiliationsView affiliations;

	public Protocol(Controller controller, String server, String jid, String password, String room, String nick) {
		this.controller = controller;
		this.server = server;
		this.jid = jid;
		this.password = password;
		this.room = room;
		this.nick = nick;
	}

	public final void run() {
		try {
			StreamConnection c = (StreamConnection) Connector.open("ssl://" + server);
			connect(c.openInputStream(), c.openOutputStream());
			// Reached when the stanza loop ends because the server closed the stream.
			state = "Disconnected";
		} catch (Exception e) {
			Log.error("xmpp", e);
			// The exception text becomes the main screen's title.
			state = e.toString();
		}
	}

	/** Signs in, asks for the roster, goes online, joins the room, then handles stanzas until the stream ends. */
	final void connect(InputStream in, OutputStream os) throws Exception {
		out = os;
		open(in);
		// The PLAIN payload is an empty authorization id, NUL, the JID's part before '@', NUL, and
		// the password, in UTF-8 and then base64. For example, JID u@host with password pw gives
		// the five bytes 0 'u' 0 'p' 'w'.
		send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
				+ base64(StringUtil.toUtf8("\0" + jid.substring(0, jid.indexOf('@')) + "\0" + password)) + "</auth>");
		Element answer = read();
		if (!"success".equals(answer.getName())) {
			// Any answer other than success is taken as a refusal, and its first child element
			// names the reason.
			throw new IOException("sign-in refused: " + answer.getElement(0).getName());
		}
		// XMPP requires a new stream after SASL succeeds, so a fresh header and parser run on the
		// same input.
		open(in);
		send("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>");
		// The bind result is read and not used.
		read();
		// Session, roster request, initial presence and the room join go out in one write. Their
		// answers arrive in the loop below, including the roster through the jabber:iq:roster
		// branch of handle.
		send("<iq type='set' id='session'><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></iq>"
				+ "<iq type='get' id='roster'><query xmlns='jabber:iq:roster'/></iq><presence/>"
				+ "<presence to='" + escape(room + "/" + nick) + "'><x xmlns='http://jabber.org/protocol/muc'/></presence>");
		state = jid;
		// Ends when read returns null at the stream's closing tag.
		for (Element e; (e = read()) != null;) {
			handle(e);
		}
	}

	private void open(InputStream in) throws Exception {
		send("<?xml version='1.0'?><stream:stream to='" + jid.substring(jid.indexOf('@') + 1)
				+ "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
		parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		// Moves onto the stream's start tag. The read that follows consumes its first child, the
		// stream features.
		parser.nextTag();
		read();
	}

	/** The next stanza, or null at the end of the stream. */
	private Element read() throws Exception {
		// An end tag at this depth can only be the stream's own close, since element() consumes
		// each stanza up to its own end tag.
		return parser.nextTag() == XmlPullParser.END_TAG ? null : element();
	}

	private Element element() throws Exception {
		// Builds a kdom tree recursively, copying attributes without namespace. It returns with
		// the parser on the element's end tag, so the caller's loop resumes after it.
		Element e = new Element().createElement(parser.getNamespace(), parser.getName());
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			e.setAttribute(null, parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		while (parser.next() != XmlPullParser.END_TAG) {
			e.addChild(parser.getEventType() == XmlPullParser.TEXT ? Node.TEXT : Node.ELEMENT,
					parser.getEventType() == XmlPullParser.TEXT ? (Object) parser.getText() : element());
		}
		return e;
	}

	private void handle(Element e) {
		String from = e.getAttributeValue(null, "from");
		String type = e.getAttributeValue(null, "type");
		String id = e.getAttributeValue(null, "id");
		from = from == null ? "" : from;
		String bare = JidUtil.bareJid(from);
		// The resource is the text after '/'. With no slash it is the whole JID, since indexOf
		// gives -1. For example, r@conf/n gives bare r@conf and resource n.
		String resource = from.substring(from.indexOf('/') + 1);
		ChatSession session = controller.getSession();
		// Looked up by bare JID, so anything from a room occupant resolves to the Room.
		Contact contact = session.findContact(bare);
		Element query = child(e, "query");
		if ("message".equals(e.getName())) {
			String body = text(child(e, "body"));
			boolean group = "groupchat".equals(type);
			// Messages with an empty body and error messages are dropped before updateRoster is
			// reached.
			if (StringUtil.isEmpty(body) || "error".equals(type)) {
				return;
			}
			// Groupchat and ordinary messages are keyed by bare JID. A private message from a room
			// occupant keeps the full JID, so getContact makes it its own Room contact.
			String who = group || !(contact instanceof Room) ? bare : from;
			if (session.findContact(who) == null) {
				// An unknown sender is added to others so the message has a contact to be
				// delivered to.
				controller.addContact(controller.getContact(who));
			}
			PlainTextMessage message = new PlainTextMessage(who, session, Clock.now(false), body);
			if (group) {
				// In a groupchat the sender shown is the occupant's nick.
				message.setText(resource);
			}
			session.dispatch(new QueuedEvent(message));
		} else if ("presence".equals(e.getName())) {
			// Without a show element, or with an unknown value, find returns -1 and max gives 1,
			// available. For example, a show of away gives 2.
			int status = "unavailable".equals(type) ? 0 : Math.max(1, find(STATUS, text(child(e, "show"))));
			// Presence from a room with a resource describes an occupant. Presence from the room's
			// bare JID or a roster contact sets that contact's status.
			if (contact instanceof Room && from.indexOf('/') > 0) {
				occupant((Room) contact, resource, type, status, child(e, "x"));
			} else if (contact != null) {
				contact.status = status;
			}
		} else if (query != null && "jabber:iq:roster".equals(query.getNamespace())) {
			for (int i = 0; i < query.getChildCount(); i++) {
				Element item = query.getElement(i);
				// Text nodes give null from getElement and are skipped.
				if (item != null) {
					roster(session, item);
				}
			}
		} else if (id != null && id.startsWith("list")) {
			// The digit after "list" selects the list. The view must already be set by
			// requestAffiliations.
			affiliations.setAffiliationIndex(id.charAt(4) - '0');
			for (int i = 0; query != null && i < query.getChildCount(); i++) {
				Element item = query.getElement(i);
				if (item != null) {
					affiliations.addItem(text(child(item, "reason")), item.getAttributeValue(null, "jid"));
				}
			}
			affiliations.flush();
		} else if ("info".equals(id)) {
			InfoScreen info = controller.getInfoScreen();
			// All four info requests reply with id "info". A reply from the JID already shown adds
			// lines, and one from another JID clears the screen first.
			if (!from.equals(info.target)) {
				info.setTarget(from);
			}
			for (int i = 0; i < e.getChildCount(); i++) {
				// Walks two levels: each payload child of the iq, then each of its child elements
				// as one field.
				for (int j = 0; e.getElement(i) != null && j < e.getElement(i).getChildCount(); j++) {
					Element field = e.getElement(i).getElement(j);
					if (field != null) {
						StringBuffer value = new StringBuffer(text(field));
						for (int a = 0; a < field.getAttributeCount(); a++) {
							// The field's value is its text followed by its attribute values,
							// separated by spaces.
							value.append(value.length() > 0 ? " " : "").append(field.getAttributeValue(a));
						}
						info.add(field.getName(), value.toString());
					}
				}
			}
			info.open();
		} else if ("get".equals(type) || "set".equals(type)) {
			// Any other get or set request is answered with service-unavailable, since XMPP
			// requires every such request to get a reply.
			iq(from, "error", id, "<error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>");
		}
		controller.updateRoster(from);
	}

	/**
	 * Creates the contact in the roster if it is unknown anywhere, then overwrites its name, so a
	 * missing name attribute clears it. Each child element is a group name. A group is created on
	 * first use, and a contact joins a group at most once.
	 */
	private void roster(ChatSession session, Element item) {
		String itemJid = item.getAttributeValue(null, "jid");
		Contact c = session.findContact(itemJid);
		if (c == null) {
			session.contacts.addElement(c = new Contact(itemJid));
		}
		c.name = item.getAttributeValue(null, "name");
		for (int i = 0; i < item.getChildCount(); i++) {
			if (item.getElement(i) == null) {
				continue;
			}
			String name = text(item.getElement(i));
			Group group = null;
			for (int g = 0; g < session.groups.size() && group == null; g++) {
				group = name.equals(((Group) session.groups.elementAt(g)).name) ? (Group) session.groups.elementAt(g) : null;
			}
			if (group == null) {
				session.groups.addElement(group = new Group(name));
			}
			if (!group.contacts.contains(c)) {
				group.contacts.addElement(c);
			}
		}
	}

	/** A room's presence for one occupant: the list of occupants and a system message in the room's chat. */
	private void occupant(Room room, String who, String type, int status, Element x) {
		Element item = child(x, "item");
		String reason = text(child(item, "reason"));
		Occupant o = room.findOccupant(who);
		ChatSession session = controller.getSession();
		if ("unavailable".equals(type)) {
			// Removing null, for a nick never seen, leaves the list unchanged.
			room.occupants.removeElement(o);
			// A room is active only while the user's own nick is present, so the user's own leave
			// clears it.
			room.active &= !who.equals(room.getNick());
			// The MUC status codes 307 (kicked) and 301 (banned) choose kinds 7 and 2. Any other
			// leave is kind 3.
			session.deliver(room, new SystemMessage(session, hasStatus(x, "307") ? 7 : hasStatus(x, "301") ? 2 : 3, who, reason));
			return;
		}
		if (o == null) {
			o = new Occupant();
			o.nick = who;
			room.occupants.addElement(o);
			// Only the first presence of a nick posts a join message. Later presences just update
			// the occupant.
			session.deliver(room, new SystemMessage(session, 1, who, null));
		}
		room.active |= who.equals(room.getNick());
		o.status = status;
		if (item != null) {
			// The role is stored one below its index in Room.ROLES, an offset Controller.showInfo
			// undoes. An unknown role gives -2.
			o.role = find(Room.ROLES, item.getAttributeValue(null, "role")) - 1;
			// An affiliation not found in Room.AFFILIATIONS gives -1, which Controller.showInfo
			// shows as outcast.
			o.affiliation = find(Room.AFFILIATIONS, item.getAttributeValue(null, "affiliation"));
			o.realJid = item.getAttributeValue(null, "jid");
		}
	}

	private static boolean hasStatus(Element x, String code) {
		for (int i = 0; x != null && i < x.getChildCount(); i++) {
			if (x.getElement(i) != null && code.equals(x.getElement(i).getAttributeValue(null, "code"))) {
				return true;
			}
		}
		return false;
	}

	private static Element child(Element e, String name) {
		// A null parent gives null, so calls such as child(child(e, "x"), "item") stay null-safe.
		int i = e == null ? -1 : e.indexOf(null, name, 0);
		return i < 0 ? null : e.getElement(i);
	}

	private static String text(Element e) {
		StringBuffer s = new StringBuffer();
		// Joins only direct text children and returns "" for null.
		for (int i = 0; e != null && i < e.getChildCount(); i++) {
			if (e.isText(i)) {
				s.append(e.getText(i));
			}
		}
		return s.toString();
	}

	private static int find(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			// A null value matches nothing and gives -1.
			if (values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Synchronized because the reader thread and the UI thread both write. A failure is logged and
	 * the data is dropped.
	 */
	final synchronized void send(String xml) {
		try {
			out.write(StringUtil.toUtf8(xml));
			out.flush();
		} catch (Exception e) {
			Log.error("send", e);
		}
	}

	private void iq(String to, String type, String id, String payload) {
		send("<iq to='" + escape(to) + "' type='" + type + "' id='" + id + "'>" + payload + "</iq>");
	}

	public final void sendMessage(Contact contact, String text) {
		// A room's bare JID gets groupchat. An occupant's full JID or any other contact gets chat.
		String type = contact instanceof Room && contact.getId().indexOf('/') < 0 ? "groupchat" : "chat";
		send("<message to='" + escape(contact.getId()) + "' type='" + type + "'><body>" + escape(text) + "</body></message>");
	}

	public final void setRole(String room, String nick, String role) {
		iq(room, "set", "role", "<query xmlns='" + ADMIN + "'><item nick='" + escape(nick) + "' role='" + role + "'/></query>");
	}

	public final void setAffiliation(String room, String jid, String affiliation) {
		changeAffiliation(room, jid, affiliation, null);
	}

	public final void changeAffiliation(String room, String jid, String affiliation, String reason) {
		// The JID is reduced to its bare form, and a reason element is sent only when the reason
		// is non-empty.
		iq(room, "set", "affiliation", "<query xmlns='" + ADMIN + "'><item jid='" + escape(JidUtil.bareJid(jid))
				+ "' affiliation='" + affiliation + "'>" + (StringUtil.isEmpty(reason) ? "" : "<reason>" + escape(reason) + "</reason>")
				+ "</item></query>");
	}

	/** Asks for one affiliation list of a room (0 owner, 1 admin, 2 member, 3 outcast); the answer fills the view. */
	public final void requestAffiliations(MucAffiliationsView view, String room, int index) {
		// Only one view is kept, so a newer request redirects the replies of an older one.
		affiliations = view;
		iq(room, "get", "list" + index, "<query xmlns='" + ADMIN + "'><item affiliation='" + LISTS[index] + "'/></query>");
	}

	public final void requestVCard(String jid) {
		// The vCard, time, version and disco requests all use id "info", so handle puts each reply
		// on the InfoScreen.
		iq(jid, "get", "info", "<vCard xmlns='vcard-temp'/>");
	}

	public final void requestTime(String jid) {
		iq(jid, "get", "info", "<time xmlns='urn:xmpp:time'/>");
	}

	public final void requestVersion(String jid) {
		iq(jid, "get", "info", "<query xmlns='jabber:iq:version'/>");
	}

	public final void requestInfo(String jid) {
		iq(jid, "get", "info", "<query xmlns='http://jabber.org/protocol/disco#info'/>");
	}

	private static String escape(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only the five XML special characters are replaced.
			int k = "&<>'\"".indexOf(c);
			b.append(k < 0 ? String.valueOf(c) : new String[] {"&amp;", "&lt;", "&gt;", "&apos;", "&quot;"}[k]);
		}
		return b.toString();
	}

	private static String base64(byte[] data) {
		String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			// Packs up to three bytes into 24 bits, with missing bytes as zero.
			int n = (data[i] & 0xFF) << 16 | (i + 1 < data.length ? (data[i + 1] & 0xFF) << 8 : 0)
					| (i + 2 < data.length ? data[i + 2] & 0xFF : 0);
			for (int k = 0; k < 4; k++) {
				// Digit k takes bits 18-6k. Digits past the data become '='. For example, 5 bytes
				// give 8 characters, the last one '='.
				b.append(i + k - 1 < data.length ? digits.charAt(n >> 18 - 6 * k & 63) : '=');
			}
		}
		return b.toString();
	}
}
