package unnamed;

import java.io.InputStreamReader;
import java.util.Hashtable;

/** The texts of the UI, read from the UTF-8 "key=text" lines of /lang.txt. */
public final class Strings {
	private static final Hashtable texts = new Hashtable();

	static {
		try {
			InputStreamReader in = new InputStreamReader(Strings.class.getResourceAsStream("/lang.txt"), "UTF-8");
			StringBuffer line = new StringBuffer();
			for (int c; (c = in.read()) != -1;) {
				if (c != '\n') {
					line.append((char) c);
					continue;
				}
				String s = line.toString();
				int eq = s.indexOf('=');
				if (eq > 0) {
					texts.put(s.substring(0, eq), s.substring(eq + 1));
				}
				line.setLength(0);
			}
			in.close();
		} catch (Exception e) {
			Log.error("lang", e);
		}
	}

	/** The text of a key; a text that is no key is its own text. */
	public static String get(String key) {
		String text = (String) texts.get(key);
		return text == null ? key : text;
	}

	public static String localize(String key) {
		return key == null ? null : get(key);
	}

	public static String unlocalized(String text) {
		return text;
	}
}
