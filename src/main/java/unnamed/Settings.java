/*
 * Overrides live only in this static table while the MIDlet runs, and the fallback needs App's
 * instance to exist.
 */
package unnamed;

import java.util.Hashtable;

/** Numbered settings: what apply() set, else the MIDlet property "Setting-N", else 0. */
public final class Settings {
	private static final Hashtable values = new Hashtable();

	public static String get(int id) {
		String value = (String) values.get(new Integer(id));
		return value != null ? value : App.getInstance().getAppProperty("Setting-" + id);
	}

	public static int getInt(int id) {
		try {
			// A missing or non-numeric value, such as null or "on", reads as 0.
			return Integer.parseInt(get(id));
		} catch (Exception e) {
			return 0;
		}
	}

	public static void apply(int id, String value) {
		values.put(new Integer(id), value);
	}
}
