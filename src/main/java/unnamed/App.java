package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: signs in with the account its properties name and shows the contacts. */
public final class App extends MIDlet {
	private static App instance;
	private Controller client;
	private ChatScreen chat;
	MainScreen main;

	public App() {
		instance = this;
	}

	public static App getInstance() {
		return instance;
	}

	protected final void startApp() {
		if (client == null) {
			Display.getDisplay(this).setCurrent(new DisplayManager());
			start(new Controller(getAppProperty("Jabber-Server"), getAppProperty("Jabber-JID"), getAppProperty("Jabber-Password"),
					getAppProperty("Jabber-Room"), getAppProperty("Jabber-Nick")));
			UiRefresher.start();
			new Thread(client.getProtocol()).start();
		}
	}

	/** Makes the screens of a client and shows the main one. */
	final void start(Controller controller) {
		client = controller;
		chat = new ChatScreen();
		main = new MainScreen(controller);
		main.refresh();
		showMain();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public final Controller getClient() {
		return client;
	}

	public final ChatScreen getChatScreen() {
		return chat;
	}

	public final void showMain() {
		DisplayManager.current().stack.removeAllElements();
		main.show();
	}

	public final void back() {
		DisplayManager.current().screen.close();
	}

	/** Shows what the connection is doing in the main screen's title. */
	public final void updateState() {
		String state = client.getProtocol().state;
		if (!state.equals(main.title)) {
			main.title = state;
			main.redraw();
		}
	}
}
