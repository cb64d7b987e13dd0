/*
 * Writes warnings and errors to standard error, each prefixed by its level.
 */
package unnamed;

public final class Log {
	public static void warn(String text) {
		System.err.println("WARN " + text);
	}

	public static void error(String text, Throwable e) {
		System.err.println("ERROR " + text + ": " + e);
	}
}
