/*
 * Carries a generic packet with family, type, subtype and timestamp fields, an optional extra
 * block and a payload. toBytes writes family, type, a flag word (32768 when extra is non-empty,
 * else 0) and the timestamp from offset 6, then a 2-byte extra length and the extra bytes, then
 * the payload. parse reads a buffer laid out 6 bytes earlier, storing the flag word at offset 4 as
 * the subtype and treating exactly 32768 as the sign of an extra block.
 */
package unnamed;

public class RawPacket extends Packet {
	protected static final byte EMPTY[] = new byte[0];
	private int family;
	private int type;
	private int subtype;
	private long timestamp;
	protected byte extra[];
	protected byte payload[];

	public RawPacket(int family, int type, int subtype, long timestamp, byte extra[], byte payload[]) {
		this.family = family;
		this.type = type;
		this.subtype = subtype;
		// keeps bits 16..30 of the given value and adds the type into the low part
		this.timestamp = (-1L == timestamp ? 0L : (timestamp & 2147418112L) + type);
		this.extra = extra;
		this.payload = payload;
	}

	public RawPacket(int family, int type, long timestamp, byte payload[]) {
		this(family, type, 0, timestamp, RawPacket.EMPTY, payload);
	}

	public RawPacket(int family, int type, byte payload[]) {
		this(family, type, 0, 0L, RawPacket.EMPTY, payload);
	}

	public RawPacket(int family, int type) {
		this(family, type, 0, 0L, RawPacket.EMPTY, RawPacket.EMPTY);
	}

	public RawPacket(int family, int type, long timestamp) {
		this(family, type, 0, timestamp, RawPacket.EMPTY, RawPacket.EMPTY);
	}

	public final int getFamily() {
		return family;
	}

	public final int getType() {
		return type;
	}

	public final int getSubtype() {
		return subtype;
	}

	public final byte[] getPayload() {
		return payload;
	}

	protected final void writeHeader(byte buf[]) {
		Splitter.putShort(buf, 6, family);
		Splitter.putShort(buf, 8, type);
		Splitter.putShort(buf, 10, (extra.length > 0 ? 32768 : 0));
		Splitter.putInt(buf, 12, timestamp);
	}

	@Override
	public byte[] toBytes() {
		// 10 + 6 covers the 16 header bytes; a 4-byte extra and a 10-byte payload give 16 + 2 + 4
		// + 10 = 32.
		final byte[] data = new byte[10 + payload.length + (extra.length > 0 ? 2 + extra.length : 0) + 6];
		initHeader(data, 2);
		writeHeader(data);
		int offset = 16;
		if (extra.length > 0) {
			Splitter.putShort(data, offset, extra.length);
			System.arraycopy(extra, 0, data, offset + 2, extra.length);
			offset += 2 + extra.length;
		}
		System.arraycopy(payload, 0, data, offset, payload.length);
		return data;
	}

	public static Packet parse(int family, int type, byte[] data) throws PacketException {
		final int length = data.length;
		byte[] payload;
		final int subtype = Splitter.getShort(data, 4);
		final long timestamp = Splitter.getInt(data, 6);
		int payloadOffset = 0;
		byte[] extra;
		if (subtype == 32768) {
			// Both checks reject buffers too short for the extra length field or for the extra
			// bytes it announces.
			if (length < 12) {
				throw new PacketException(133, 1);
			}
			final int extraLength = Splitter.getShort(data, 10);
			if (length < 12 + extraLength) {
				throw new PacketException(133, 2);
			}
			extra = new byte[extraLength];
			System.arraycopy(data, 12, extra, 0, extraLength);
			payloadOffset = 2 + extraLength;
		} else {
			extra = RawPacket.EMPTY;
		}
		// The payload is everything after the 10-byte header and any extra block; for a 30-byte
		// buffer with a 4-byte extra, payloadOffset is 6 and the payload is 14 bytes read from
		// offset 16.
		payload = new byte[length - 10 - payloadOffset];
		System.arraycopy(data, 10 + payloadOffset, payload, 0, payload.length);
		return new RawPacket(family, type, subtype, timestamp, extra, payload);
	}
}
