/*
 * Runs the chat MIDlet on MicroEmulator's headless device and feeds it server stanzas from memory
 * instead of a socket. A static block installs a J2SE device whose screen drops every repaint.
 * signIn starts the client, whose protocol reads from the shared server stream on a daemon thread
 * and writes into the shared sent buffer. receive and read meet on the server object's monitor:
 * receive hands over bytes and blocks until read has drained them and asks for more. Because sent
 * and server are static, every test in the JVM shares them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Test helper: MicroEmulator's headless device, and the MIDlet signed in as alice over an in-memory server. */
final class Phone extends InputStream {
	/**
	 * Collects every byte the client writes; sent() reads it out and empties it.
	 */
	static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	static final Phone server = new Phone();
	private byte[] pending = new byte[0];
	/**
	 * Set by read when pending is empty and it is about to block; receive waits for it to become
	 * true.
	 */
	private boolean idle;

	static {
		// Without a device registered in DeviceFactory, the Display calls in this class and in the
		// MIDlet would have nothing to run on.
		EmulatorContext context = new EmulatorContext() {
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			/** Takes the repaints of a display that nobody sees. */
			private final DisplayComponent screen = new DisplayComponent() {
				public void addDisplayRepaintListener(DisplayRepaintListener l) {
				}

				public void removeDisplayRepaintListener(DisplayRepaintListener l) {
				}

				public MutableImage getDisplayImage() {
					return null;
				}

				public void repaintRequest(int x, int y, int w, int h) {
				}
			};

			public DisplayComponent getDisplayComponent() {
				return screen;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			// Looks resources up relative to this class on the test class path.
			public InputStream getResourceAsStream(String name) {
				return Phone.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		Common common = new Common(context);
		J2SEDevice device = new J2SEDevice();
		// The device is initialised with the context before being set on Common and made the
		// global device.
		device.init(context);
		common.setDevice(device);
		DeviceFactory.setDevice(device);
	}

	/** Starts the MIDlet's client as App.startApp does, signs in and takes the roster and the room's presences. */
	static Controller signIn(String stanzas) throws Exception {
		new App();
		new DisplayManager();
		final Controller controller = new Controller("localhost:5223", "alice@localhost", "secret", "lobby@conference.localhost", "alice");
		App.getInstance().start(controller);
		UiRefresher.start();
		// The reader thread copies the test thread's MIDlet context, so protocol code running
		// there finds the same MIDlet.
		final MIDletContext context = MIDletBridge.getMIDletContext();
		Thread reader = new Thread() {
			public void run() {
				MIDletBridge.setThreadMIDletContext(context);
				try {
					controller.getProtocol().connect(server, sent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// As a daemon, the reader, usually blocked in read, does not keep the JVM alive after the
		// tests.
		reader.setDaemon(true);
		reader.start();
		String stream = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'><stream:features/>";
		receive(stream + "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
		// Opens a fresh stream after the SASL success, then answers bind, session and roster, then
		// appends the caller's stanzas.
		receive(stream + "<iq type='result' id='bind'/><iq type='result' id='session'/>"
				+ "<iq type='result' id='roster'><query xmlns='jabber:iq:roster'>"
				+ "<item jid='bob@localhost' name='Bob'><group>Friends</group></item>"
				+ "<item jid='carol@localhost' name='Carol'><group>Work</group></item></query></iq>" + stanzas);
		return controller;
	}

	/** Hands the client stanzas and returns when it has handled them and waits for more. */
	static void receive(String xml) throws Exception {
		synchronized (server) {
			server.pending = StringUtil.toUtf8(xml);
			server.idle = false;
			server.notifyAll();
			// Gives up after about 10 seconds, waking at least once a second to check the
			// deadline.
			for (long end = System.currentTimeMillis() + 10000; !server.idle;) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("the client did not take " + xml);
				}
				server.wait(1000);
			}
		}
	}

	/** The text box that the MIDlet shows, once the display has taken it. */
	static Command textBox() throws InterruptedException {
		// Polls every 10 ms with no time limit.
		while (!(Display.getDisplay(App.getInstance()).getCurrent() instanceof Command)) {
			Thread.sleep(10);
		}
		return (Command) Display.getDisplay(App.getInstance()).getCurrent();
	}

	/** What the client sent since the last call. */
	static String sent() {
		// Decodes with the platform default charset.
		String s = new String(sent.toByteArray());
		sent.reset();
		return s;
	}

	public synchronized int read(byte[] b, int off, int len) {
		try {
			while (pending.length == 0) {
				idle = true;
				notifyAll();
				// An interrupt ends the stream, since the method then returns -1.
				wait();
			}
		} catch (InterruptedException e) {
			return -1;
		}
		int n = Math.min(len, pending.length);
		System.arraycopy(pending, 0, b, off, n);
		// Keeps the bytes not yet taken for the next read. For example, 10 pending bytes and len 4
		// copy 4 and leave 6.
		byte[] rest = new byte[pending.length - n];
		System.arraycopy(pending, n, rest, 0, rest.length);
		pending = rest;
		return n;
	}

	public int read() {
		byte[] b = new byte[1];
		// Masks the byte so values from 128 to 255 do not come back negative and look like end of
		// stream.
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
	}
}
