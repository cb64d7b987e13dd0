/*
 * Static helpers that treat null as empty when testing or trimming strings, and encode to UTF-8,
 * falling back to the platform encoding.
 */
package unnamed;

public final class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String normalize(String s) {
		return s == null ? "" : s.trim();
	}

	public static byte[] toUtf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	public static int compare(String a, String b) {
		return a.compareTo(b);
	}
}
