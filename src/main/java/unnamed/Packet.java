package unnamed;

public abstract class Packet {
	private static int sequence;

	/** The 6-byte FLAP header: 0x2A, the channel, a sequence number and the length of what follows. */
	protected final void initHeader(byte[] buf, int channel) {
		buf[0] = 0x2A;
		buf[1] = (byte) channel;
		Splitter.putShort(buf, 2, ++sequence & 0xFFFF);
		Splitter.putShort(buf, 4, buf.length - 6);
	}

	public abstract byte[] toBytes();
}
