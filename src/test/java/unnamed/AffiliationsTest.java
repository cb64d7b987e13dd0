/*
 * Drives the room's member-list screen and a hand-built form through the shared display, checking
 * the stanzas sent, the rows shown and the values read back. One room sign-in before any test
 * leaves a single Controller and DisplayManager for every test. members() asks for the list
 * through the main screen's menu, answers it with a canned result and returns whatever screen is
 * then on top. The tests then act only through key and pointer presses, so the order of presses is
 * the order of focus moves. The class is also the form's listener and records each ok or cancel in
 * result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class AffiliationsTest implements CommandListener {
	/**
	 * Shared by all tests and set once in signIn.
	 */
	static Controller controller;
	static DisplayManager display;
	/**
	 * Each onCommand call appends "ok " or "cancel ", so the string keeps the order of the
	 * outcomes; JUnit makes a new instance per test, so it starts empty.
	 */
	String result = "";

	@BeforeClass
	public static void signIn() throws Exception {
		// Signing in with SignInTest.ROOM gives the session a room for the menu to act on.
		controller = Phone.signIn(SignInTest.ROOM);
		display = DisplayManager.current();
	}

	/** The room's member list as the main screen's menu opens it, filled from the server's answer. */
	static MucAffiliationsView members() throws Exception {
		// Menu choice 12 is expected to send the member-list request checked on the next line.
		App.getInstance().main.onChoiceSelected(null, null, 12);
		// The answer below reuses the id list2 sent here.
		assertTrue(Phone.sent().contains("<iq to='lobby@conference.localhost' type='get' id='list2'><query xmlns='http://jabber.org/protocol/muc#admin'><item affiliation='member'/>"));
		// Two member items; only the first carries a reason.
		Phone.receive("<iq from='lobby@conference.localhost' type='result' id='list2'><query xmlns='http://jabber.org/protocol/muc#admin'>"
				+ "<item affiliation='member' jid='bob@localhost'><reason>friend</reason></item><item affiliation='member' jid='carol@localhost'/></query></iq>");
		// The cast fails the test if the answer did not leave the affiliation view on top.
		return (MucAffiliationsView) display.screen;
	}

	@Test
	public void theListIsFilledFromTheAnswer() throws Exception {
		MucAffiliationsView view = members();
		// Two members make three rows: the members start at row 1, not row 0.
		assertEquals(3, view.getItemCount());
		// The reason is appended straight after the jid, with no separator.
		assertEquals("bob@localhostfriend", view.getLine(1).getText());
		assertEquals("carol@localhost", view.getLine(2).getText());
	}

	@Test
	public void theFormsOkSendsTheEditedEntry() throws Exception {
		MucAffiliationsView view = members();
		view.setSelection(1);
		// Fire on a member row opens a form whose first text field holds that member's jid.
		display.keyPressed(display.getKeyCode(Canvas.FIRE));
		FormScreen form = (FormScreen) display.screen;
		assertEquals("bob@localhost", form.getTextFieldValue(0));
		// Down moves to the next field, right steps it from member to admin, and soft key -6
		// confirms.
		display.keyPressed(display.getKeyCode(Canvas.DOWN));
		display.keyPressed(display.getKeyCode(Canvas.RIGHT));
		display.keyPressed(-6);
		// The sent item keeps the reason given in the server's answer.
		assertTrue(Phone.sent().contains("<query xmlns='http://jabber.org/protocol/muc#admin'><item jid='bob@localhost' affiliation='admin'><reason>friend</reason></item>"));
		// After the change is sent, the display returns to the main screen, not to the list.
		assertSame(App.getInstance().main, display.screen);
	}

	@Test
	public void searchSelectsTheNextItemHoldingTheText() throws Exception {
		MucAffiliationsView view = members();
		view.setSelection(1);
		// From row 1, menu entry 2 opens a text box for the search text.
		view.createMenu().select(null, 2);
		Command box = Phone.textBox();
		box.setText("carol");
		// Passing true closes the box as confirmed; the cursor moves to row 2, the next row
		// holding the text.
		view.onTextBoxClosed(box, true);
		assertEquals(2, view.selectedIndex);
	}

	public void onCommand(FormScreen form, boolean ok) {
		result += ok ? "ok " : "cancel ";
	}

	@Test
	public void formKeysStepTheGaugeAndSelectorToggleTheCheckBoxAndReachTheListener() throws Exception {
		FormScreen form = new FormScreen("g2", "W4", "X1", this);
		// The gauge starts at 50.
		form.addGauge(7, "volume", 50);
		form.addSelector(8, "mode", "a|b|c", 0);
		form.addCheckBox(9, "sound", false);
		form.show();
		display.keyPressed(display.getKeyCode(Canvas.RIGHT));
		// One right press adds 10.
		assertEquals(60, form.getGaugePercent(7));
		for (int i = 0; i < 6; i++) {
			display.keyPressed(display.getKeyCode(Canvas.RIGHT));
		}
		// Six more presses would pass 120, but the value stops at 100.
		assertEquals(100, form.getGaugePercent(7));
		// The x is 3 plus two of eleven equal steps of (width - 6) / 11; with a width of 240 that
		// is 3 + 21 * 2 = 45, which the assertion expects to read as 20.
		display.pointerPressed(3 + (display.getWidth() - 6) / 11 * 2, 1);
		assertEquals(20, form.getGaugePercent(7));
		display.keyPressed(display.getKeyCode(Canvas.DOWN));
		display.keyPressed(display.getKeyCode(Canvas.LEFT));
		// Left from the first option wraps round to the last, "c".
		assertEquals("c", form.getSelectorString(8));
		// Two fires on the selector must leave setting 17 as it is set here.
		Settings.apply(17, "/form.png");
		display.keyPressed(display.getKeyCode(Canvas.FIRE));
		display.keyPressed(display.getKeyCode(Canvas.FIRE));
		assertEquals("/form.png", Settings.get(17));
		display.keyPressed(display.getKeyCode(Canvas.DOWN));
		// After down, fire on the check box turns it on.
		display.keyPressed(display.getKeyCode(Canvas.FIRE));
		assertTrue(form.getCheckBoxValue(9));
		display.keyPressed(-6);
		display.keyPressed(-7);
		// Soft key -6 reaches the listener as ok, then -7 as cancel.
		assertEquals("ok cancel ", result);
	}
}
