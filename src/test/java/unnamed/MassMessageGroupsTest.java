/*
 * Checks the group rows of the mass-message list: with setting 136 set to 1, a group row shows
 * all, some or none of its members marked, and fire on it toggles the whole group. Frames are
 * compared with MassMessageTest.assertIcon.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MassMessageGroupsTest {
	@Test
	public void aGroupRowShowsPartialAndTogglesItsWholeGroup() throws Exception {
		// The roster push adds one contact in the Friends group.
		Phone.signIn("<iq type='set' id='push'><query xmlns='jabber:iq:roster'><item jid='dave@localhost' name='Dave'><group>Friends</group></item></query></iq>");
		Settings.apply(136, "1");
		// Menu choice 20 opens the mass-message ItemListForm.
		App.getInstance().main.onChoiceSelected(null, null, 20);
		DisplayManager display = DisplayManager.current();
		ItemListForm form = (ItemListForm) display.screen;
		display.keyPressed(display.getKeyCode(Canvas.DOWN));
		display.keyPressed(display.getKeyCode(Canvas.FIRE));
		// With one member marked, the group row shows frame 2, the partial state.
		MassMessageTest.assertIcon(form, 2, 0);
		display.keyPressed(display.getKeyCode(Canvas.UP));
		// Fire on a partly marked group marks all of it: frame 1 on rows 0 to 2, while row 3,
		// outside the group, stays at frame 0.
		display.keyPressed(display.getKeyCode(Canvas.FIRE));
		for (int row = 0; row < 3; row++) {
			MassMessageTest.assertIcon(form, 1, row);
		}
		MassMessageTest.assertIcon(form, 0, 3);
		display.keyPressed(display.getKeyCode(Canvas.FIRE));
		// A second fire clears the whole group again.
		MassMessageTest.assertIcon(form, 0, 2);
		// Soft key -7 leaves the form.
		display.keyPressed(-7);
		Phone.receive("<iq type='set' id='push2'><query xmlns='jabber:iq:roster'><item jid='erin@localhost' name='Erin'><group>Work</group></item></query></iq>");
		// The list is built again on each opening, so the contact pushed in a new group appears,
		// at row 5.
		App.getInstance().main.onChoiceSelected(null, null, 20);
		assertEquals("Erin", ((ItemListForm) display.screen).getLine(5).getText());
	}
}
