/*
 * Checks chat traffic through the one ChatScreen: incoming messages, typed text, room presences,
 * notifications and status-line notices. Sign-in with a room runs once. Each test opens a
 * contact's chat with controller.openChat, then reads the last lines of the shared screen, so the
 * checks depend on what was appended last, not on fixed rows. Phone.receive feeds stanzas in, and
 * Phone.sent returns what was written since its last call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChatTest {
	static Controller controller;
	static ChatScreen chat;

	@BeforeClass
	public static void signIn() throws Exception {
		controller = Phone.signIn(SignInTest.ROOM);
		// The same chat screen serves every contact's chat.
		chat = App.getInstance().getChatScreen();
	}

	@Test
	public void incomingMessagesReachTheContactsChat() throws Exception {
		Contact bob = controller.findContact("bob@localhost");
		controller.openChat(bob);
		// Both messages arrive in one receive; the second is a /wakeup command, shown as a /me
		// line.
		Phone.receive("<message from='bob@localhost/phone' type='chat'><body>hi</body></message>"
				+ "<message from='bob@localhost/phone' type='chat'><body>/wakeup</body></message>");
		int last = chat.getItemCount() - 1;
		assertEquals("Bob: hi", chat.getLine(last - 1).getText());
		assertEquals("Bob: /me wakes you up", chat.getLine(last).getText());
	}

	@Test
	public void whatIsTypedIsSentAndShown() throws Exception {
		Contact carol = controller.findContact("carol@localhost");
		controller.openChat(carol);
		// Discards earlier output so the exact comparison below sees only this message.
		Phone.sent();
		chat.input.setText("hello");
		// A confirmed input box sends the text and echoes it under the user's own nick.
		chat.onTextBoxClosed(chat.input, true);
		assertEquals("<message to='carol@localhost' type='chat'><body>hello</body></message>", Phone.sent());
		assertEquals("alice: hello", chat.getLine(chat.getItemCount() - 1).getText());
	}

	@Test
	public void roomPresencesShowAsSystemMessagesOfTheirKind() throws Exception {
		// A join followed by an unavailable presence with status 307, expected to show as Kicked.
		Phone.receive("<presence from='lobby@conference.localhost/dave'>" + SignInTest.MUC + "<item affiliation='none' role='participant'/></x></presence>"
				+ "<presence from='lobby@conference.localhost/dave' type='unavailable'>" + SignInTest.MUC
				+ "<item affiliation='none' role='none'/><status code='307'/></x></presence>");
		// The room's chat is opened only after both presences arrived, so they were already stored
		// on the room.
		controller.openChat(controller.findContact("lobby@conference.localhost"));
		int last = chat.getItemCount() - 1;
		assertEquals("Room: Joined: dave.", chat.getLine(last - 1).getText());
		assertEquals("Room: Kicked: dave.", chat.getLine(last).getText());
	}

	@Test
	public void aNotificationReachesItsOwnersChat() throws Exception {
		Contact bob = controller.findContact("bob@localhost");
		controller.openChat(bob);
		int lines = chat.getItemCount();
		// A notification sent through the session is stored on its owner as a SourcedMessage and
		// adds one line to the open chat.
		new Account(bob, "<N>ping").send(controller.getSession());
		assertTrue(bob.messages.lastElement() instanceof SourcedMessage);
		assertEquals(lines + 1, chat.getItemCount());
	}

	@Test
	public void aNoticeBlinksOnTheStatusLineAndIsCleared() throws Exception {
		Screen main = App.getInstance().main;
		UiRefresher.show(main, "news");
		assertEquals("news", main.status);
		// Polls for up to 2 s until the blink replaces the text with a single space.
		for (long end = System.currentTimeMillis() + 2000; !" ".equals(main.status) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertEquals(" ", main.status);
		// 4.5 s later the status is null, so paint draws no status line.
		Thread.sleep(4500);
		assertNull(main.status);
	}
}
