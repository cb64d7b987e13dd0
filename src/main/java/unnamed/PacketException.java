/*
 * Reports a failed packet by code and detail, shown as "code.detail" in its message.
 */
package unnamed;

public final class PacketException extends Exception {
	public final int code;
	public final int detail;

	public PacketException(int code, int detail) {
		super("packet error " + code + "." + detail);
		this.code = code;
		this.detail = detail;
	}
}
