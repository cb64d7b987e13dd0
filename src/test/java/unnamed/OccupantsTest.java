/*
 * Drives the room's occupant list: role and affiliation actions, the menu entries offered by rank,
 * and a disco#info query. onBob feeds the room presences in again, shows a fresh
 * AffiliationListView with the cursor on its last row and clears the output, so each test sees
 * only its own stanzas. ids joins the menu's ids for comparison as one string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class OccupantsTest {
	static Controller controller;
	static Room room;

	@BeforeClass
	public static void signIn() throws Exception {
		controller = Phone.signIn(SignInTest.ROOM);
		room = (Room) controller.findContact("lobby@conference.localhost");
	}

	/** The occupant list with the cursor on bob, the last row. */
	static AffiliationListView onBob() throws Exception {
		// Feeding the room presences again gives each test the same occupants, whatever an earlier
		// test changed.
		Phone.receive(SignInTest.ROOM);
		AffiliationListView view = new AffiliationListView(controller, room);
		view.show();
		view.setSelection(view.getItemCount() - 1);
		Phone.sent();
		return view;
	}

	/**
	 * Each id is followed by a space, and the expected strings keep the trailing one.
	 */
	static String ids(ChoiceList menu) {
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < menu.entries.size(); i++) {
			ids.append(menu.idAt(i)).append(' ');
		}
		return ids.toString();
	}

	@Test
	public void roleAndAffiliationChangesAreSentAndShownWhenThePresenceComesBack() throws Exception {
		AffiliationListView view = onBob();
		// Menu id 5 sends role none for the occupant's nick.
		view.createMenu().select(null, 5);
		assertTrue(Phone.sent().contains("type='set' id='role'><query xmlns='http://jabber.org/protocol/muc#admin'><item nick='bob' role='none'/>"));
		// Menu id 6 sends affiliation outcast for the occupant's real jid.
		view.createMenu().select(null, 6);
		assertTrue(Phone.sent().contains("<item jid='bob@localhost' affiliation='outcast'></item>"));
		assertEquals(4, view.getItemCount());
		Phone.receive("<presence from='lobby@conference.localhost/bob'>" + SignInTest.MUC + "<item affiliation='member' role='moderator'/></x></presence>");
		// The returning presence drops the list from four rows to three.
		assertEquals(3, view.getItemCount());
		// Affiliation 1 is "member", the second entry of Room.AFFILIATIONS.
		assertEquals(1, room.findOccupant("bob").affiliation);
	}

	@Test
	public void anOwnerGetsTheRankActionsAndAParticipantDoesNot() throws Exception {
		// The full set of ids offered while the user holds owner rank.
		assertEquals("0 1 30 2 3 4 5 6 7 11 10 12 13 16 17 19 -10002 ", ids(onBob().createMenu()));
		// The user's own presence comes back as participant with affiliation none, so a fresh view
		// offers fewer actions.
		Phone.receive("<presence from='lobby@conference.localhost/alice'>" + SignInTest.MUC + "<item affiliation='none' role='participant'/></x></presence>");
		AffiliationListView view = new AffiliationListView(controller, room);
		view.setSelection(view.getItemCount() - 1);
		assertEquals("0 1 30 2 3 4 16 17 19 -10002 ", ids(view.createMenu()));
	}

	@Test
	public void theAnswerToDiscoInfoIsShownOnTheInfoScreen() throws Exception {
		// Menu id 30 sends disco#info to the occupant's room jid, with its nick.
		onBob().createMenu().select(null, 30);
		assertTrue(Phone.sent().contains("<iq to='lobby@conference.localhost/bob' type='get' id='info'><query xmlns='http://jabber.org/protocol/disco#info'/></iq>"));
		Phone.receive("<iq from='lobby@conference.localhost/bob' type='result' id='info'><query xmlns='http://jabber.org/protocol/disco#info'>"
				+ "<identity category='client' type='phone'/><feature var='urn:xmpp:time'/></query></iq>");
		InfoScreen info = controller.getInfoScreen();
		// The answer brings the info screen to the top, one line per identity and feature.
		assertSame(info, DisplayManager.current().screen);
		assertEquals("identity: client phone", info.getLine(0).getText());
		assertEquals("feature: urn:xmpp:time", info.getLine(1).getText());
	}
}
