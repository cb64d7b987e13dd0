/*
 * Treats a numbered setting as on when Settings.getInt gives non-zero.
 */
package unnamed;

public final class Options {
	public static boolean isEnabled(int id) {
		return Settings.getInt(id) != 0;
	}
}
