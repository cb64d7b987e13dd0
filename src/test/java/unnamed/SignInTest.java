/*
 * Checks sign-in end to end through the Phone test helper. The first test asserts the stanzas the
 * client sends and the roster, groups and room it builds from the scripted replies. The second
 * starts a real protocol against a local socket and checks its first byte.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

public class SignInTest {
	static final String MUC = "<x xmlns='http://jabber.org/protocol/muc#user'>";
	/**
	 * Our own room presence as owner and moderator, and Bob's presence carrying his real JID.
	 */
	static final String ROOM = "<presence from='lobby@conference.localhost/alice'>" + MUC + "<item affiliation='owner' role='moderator'/></x></presence>"
			+ "<presence from='lobby@conference.localhost/bob'>" + MUC + "<item affiliation='none' role='participant' jid='bob@localhost/phone'/></x></presence>";

	@Test
	public void signsInLoadsTheRosterAndJoinsTheRoom() throws Exception {
		Controller controller = Phone.signIn(ROOM);
		// Everything the client wrote during sign-in, in one string.
		String sent = Phone.sent();
		assertTrue(sent.contains("mechanism='PLAIN'>AGFsaWNlAHNlY3JldA==</auth>"));
		assertTrue(sent.contains("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"));
		assertTrue(sent.contains("<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"));
		// The initial presence must come right after the roster request.
		assertTrue(sent.contains("<iq type='get' id='roster'><query xmlns='jabber:iq:roster'/></iq><presence/>"));
		assertTrue(sent.contains("<presence to='lobby@conference.localhost/alice'><x xmlns='http://jabber.org/protocol/muc'/>"));
		ChatSession session = controller.getSession();
		assertEquals("Bob", ((Contact) session.contacts.elementAt(0)).getDisplayName());
		assertEquals("Work", ((Group) session.groups.elementAt(1)).name);
		// The Work group holds the same Carol object as the contact list, not a copy.
		assertSame(session.contacts.elementAt(1), ((Group) session.groups.elementAt(1)).contacts.elementAt(0));
		Room room = (Room) controller.findContact("lobby@conference.localhost");
		assertTrue(room.isActive());
		assertEquals(3, room.findOccupant("alice").affiliation);
		assertEquals("bob@localhost/phone", room.getRealJid("bob"));
		assertEquals(0, room.findOccupant("bob").role);
		assertEquals("lobby@conference.localhost", App.getInstance().main.getLine(2).getText());
	}

	@Test
	public void theConnectionStartsWithATlsHandshake() throws Exception {
		// Port 0 lets the system pick a free port.
		ServerSocket server = new ServerSocket(0);
		new Thread(new Controller("localhost:" + server.getLocalPort(), "alice@localhost", "secret", "lobby@conference.localhost", "alice").getProtocol()).start();
		// A TLS client's first byte is the record type, which is 22 for a handshake.
		assertEquals(22, server.accept().getInputStream().read());
		server.close();
	}
}
