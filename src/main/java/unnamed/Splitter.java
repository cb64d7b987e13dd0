/*
 * Text and byte helpers: splitting and insertion-sorting strings, and packing shorts and ints into
 * byte arrays big- or little-endian, in place or as a stream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public final class Splitter extends ByteArrayOutputStream {
	public static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		// A string without the separator gives one part; "a,,b" split on ',' gives "a", "", "b".
		for (int i; (i = s.indexOf(separator, start)) >= 0; start = i + 1) {
			parts.addElement(s.substring(start, i));
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Sorts by the elements' text. */
	public static void sort(Vector v) {
		for (int i = 1; i < v.size(); i++) {
			Object o = v.elementAt(i);
			int j = i;
			// The strict > leaves equal texts in their order, so the sort is stable.
			for (; j > 0 && StringUtil.compare(v.elementAt(j - 1).toString(), o.toString()) > 0; j--) {
				v.setElementAt(v.elementAt(j - 1), j);
			}
			v.setElementAt(o, j);
		}
	}

	public static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}

	public static void putInt(byte[] b, int off, long v) {
		putShort(b, off, (int) (v >> 16));
		putShort(b, off + 2, (int) v);
	}

	public static int getShort(byte[] b, int off) {
		return (b[off] & 0xFF) << 8 | b[off + 1] & 0xFF;
	}

	public static long getInt(byte[] b, int off) {
		// The high short is widened to long before the shift, so values above 0x7FFFFFFF stay
		// positive.
		return (long) getShort(b, off) << 16 | getShort(b, off + 2);
	}

	public static void putShortLE(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	public static void putIntLE(byte[] b, int off, long v) {
		putShortLE(b, off, (int) v);
		putShortLE(b, off + 2, (int) (v >> 16));
	}

	public final void writeInt(int v) {
		// write(int) keeps only the low eight bits, so each call stores one byte, most significant
		// first.
		write(v >> 24);
		write(v >> 16);
		write(v >> 8);
		write(v);
	}

	public final void write(byte[] b) {
		write(b, 0, b.length);
	}
}
