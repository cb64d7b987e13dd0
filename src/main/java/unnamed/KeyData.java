/*
 * Wraps a byte array; the constructor stores the reference without copying it.
 */
package unnamed;

public final class KeyData {
	public final byte[] bytes;

	public KeyData(byte[] bytes) {
		this.bytes = bytes;
	}
}
