/*
 * Checks that one text goes to every contact marked in the mass-message list, and that the rows
 * change frame. assertIcon compares pixels with frames of /form.png and also serves the group
 * test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MassMessageTest {
	/** Asserts that a row of the shown list starts with a frame of /form.png. */
	static void assertIcon(ListScreen list, int frame, int row) {
		Image expected = ImageLoader.load("/form.png").getFrame(frame);
		// The first part of the line must be an Icon, or the cast fails.
		Image shown = ((Icon) list.getLine(row).parts[0]).image;
		int[] a = new int[expected.getWidth() * expected.getHeight()];
		int[] b = new int[a.length];
		expected.getRGB(a, 0, expected.getWidth(), 0, 0, expected.getWidth(), expected.getHeight());
		// The shown image is read at the expected frame's size, so a smaller image throws and a
		// larger one is compared only at its top-left corner.
		shown.getRGB(b, 0, expected.getWidth(), 0, 0, expected.getWidth(), expected.getHeight());
		assertArrayEquals(a, b);
	}

	@Test
	public void sendsTheTextToEveryChosenContactAndMarksTheirRows() throws Exception {
		Phone.signIn("");
		App.getInstance().main.onChoiceSelected(null, null, 20);
		DisplayManager display = DisplayManager.current();
		// Fire marks row 0; after down, number key 5 marks row 1, shown as frame 1.
		display.keyPressed(display.getKeyCode(Canvas.FIRE));
		display.keyPressed(display.getKeyCode(Canvas.DOWN));
		display.keyPressed(Canvas.KEY_NUM5);
		ItemListForm form = (ItemListForm) display.screen;
		assertEquals("Bob", form.getLine(0).getText());
		assertIcon(form, 1, 1);
		// Clears earlier output before sending.
		Phone.sent();
		// Soft key -6 opens the text box that Phone.textBox returns.
		display.keyPressed(-6);
		Command box = Phone.textBox();
		box.setText("hello");
		form.onTextBoxClosed(box, true);
		String sent = Phone.sent();
		assertTrue(sent.contains("<message to='bob@localhost' type='chat'><body>hello</body></message>"));
		assertTrue(sent.contains("<message to='carol@localhost' type='chat'><body>hello</body></message>"));
		// After sending, both marked rows show frame 3.
		assertIcon(form, 3, 0);
		assertIcon(form, 3, 1);
	}
}
