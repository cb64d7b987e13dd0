package unnamed;

public class RawPacket extends Packet {
	protected static final byte EMPTY[] = new byte[0];
	private int family;
	private int type;
	private int subtype;
	private long timestamp;
	protected byte extra[];
	protected byte payload[];

	public RawPacket(int f, int t, int s, long ts, byte e[], byte d[]) {
		family = f;
		type = t;
		subtype = s;
		// keeps bits 16..30 of the given value and adds the type into the low part
		timestamp = (-1L == ts ? 0L : (ts & 2147418112L) + type);
		extra = e;
		payload = d;
	}

	public RawPacket(int i, int in, long timestamp, byte payload[]) {
		this(i, in, 0, timestamp, RawPacket.EMPTY, payload);
	}

	public RawPacket(int i, int in, byte payload[]) {
		this(i, in, 0, 0L, RawPacket.EMPTY, payload);
	}

	public RawPacket(int i, int in) {
		this(i, in, 0, 0L, RawPacket.EMPTY, RawPacket.EMPTY);
	}

	public RawPacket(int i, int in, long timestamp) {
		this(i, in, 0, timestamp, RawPacket.EMPTY, RawPacket.EMPTY);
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

	protected final void writeHeader(byte o[]) {
		Splitter.putShort(o, 6, family);
		Splitter.putShort(o, 8, type);
		Splitter.putShort(o, 10, (extra.length > 0 ? '\u8000' : 0));
		Splitter.putInt(o, 12, timestamp);
	}

	@Override
	public byte[] toBytes() {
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

	public static Packet parse(int fam, int t, byte[] data) throws PacketException {
		final int length = data.length;
		byte[] payload;
		final int subtype = Splitter.getShort(data, 4);
		final long timestamp = Splitter.getInt(data, 6);
		int payloadOffset = 0;
		byte[] extra;
		if (subtype == 32768) {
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
		payload = new byte[length - 10 - payloadOffset];
		System.arraycopy(data, 10 + payloadOffset, payload, 0, payload.length);
		return new RawPacket(fam, t, subtype, timestamp, extra, payload);
	}
}
