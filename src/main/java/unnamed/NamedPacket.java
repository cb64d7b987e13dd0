/*
 * Serializes a packet carrying a numeric id, channel and sequence into a 16-byte header, an
 * optional length-prefixed extra section, then a type-1 block holding those fields and the
 * payload. setSequence changes only what later toBytes calls emit.
 */
package unnamed;

public final class NamedPacket extends RawPacket {
	private int sequence;
	private String idString;
	private int channel;

	private NamedPacket(long ts, int seq, String id, int chan, byte[] extraData, byte[] body) {
		super(21, 2, 0, ts, extraData, body);
		sequence = seq;
		idString = id;
		channel = chan;
	}

	public NamedPacket(String id, byte[] extraData, byte[] body) {
		// This constructor fixes the timestamp at 2, the sequence at 2 and the channel at 2000.
		this(2L, 2, id, 2000, extraData, body);
	}

	public NamedPacket(String id, int chan, byte[] extraData, byte[] body) {
		// The sequence stays -1 until setSequence is called.
		this(0L, -1, id, chan, extraData, body);
	}

	public final void setSequence(int seq) {
		sequence = seq;
	}

	@Override
	public final byte[] toBytes() {
		// The size is 30 fixed bytes plus the payload, plus 2 + extra when extra is nonempty; a
		// 4-byte payload with no extra gives 34 bytes, with the payload at 30–33.
		final byte[] buf = new byte[24 + payload.length + (extra.length > 0 ? 2 + extra.length : 0) + 6];
		initHeader(buf, 2);
		writeHeader(buf);
		int offset = 16;
		if (extra.length > 0) {
			Splitter.putShort(buf, offset, extra.length);
			System.arraycopy(extra, 0, buf, offset + 2, extra.length);
			offset += 2 + extra.length;
		}
		// block of type 1 whose inner fields are written little-endian
		Splitter.putShort(buf, offset, 1);
		Splitter.putShort(buf, offset + 2, 10 + payload.length);
		Splitter.putShortLE(buf, offset + 4, 8 + payload.length);
		// The id must parse as a long, or Long.parseLong throws NumberFormatException.
		Splitter.putIntLE(buf, offset + 6, Long.parseLong(idString));
		Splitter.putShortLE(buf, offset + 10, channel);
		Splitter.putShortLE(buf, offset + 12, sequence);
		System.arraycopy(payload, 0, buf, offset + 14, payload.length);
		return buf;
	}
}
