/*
 * Round-trips binary frames: RawPacket to bytes and back, the byte layout of a NamedPacket, and a
 * parse that must fail. snac drops the 6-byte frame header so that parse sees only the body.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PacketTest {
	static byte[] snac(byte[] frame) {
		// A frame shorter than 6 bytes gives a negative length and throws.
		byte[] body = new byte[frame.length - 6];
		System.arraycopy(frame, 6, body, 0, body.length);
		return body;
	}

	@Test
	public void aFrameParsesBackToItsFields() throws Exception {
		byte[] payload = {1, 2, 3};
		byte[] frame = new RawPacket(4, 6, payload).toBytes();
		assertEquals(0x2A, frame[0]);
		assertEquals(2, frame[1]);
		// The short at offset 4 holds the body length.
		assertEquals(frame.length - 6, Splitter.getShort(frame, 4));
		RawPacket parsed = (RawPacket) RawPacket.parse(4, 6, snac(frame));
		assertArrayEquals(payload, parsed.getPayload());
		// With no extra data given, the parsed extra array is empty, not null.
		assertEquals(0, parsed.extra.length);
		byte[] extra = {9, 8};
		// Extra bytes sit between the header fields and the payload, and both come back unchanged.
		parsed = (RawPacket) RawPacket.parse(4, 6, snac(new RawPacket(4, 6, 0, 0x12345678L, extra, payload).toBytes()));
		assertEquals(4, parsed.getFamily());
		assertEquals(6, parsed.getType());
		assertArrayEquals(extra, parsed.extra);
		assertArrayEquals(payload, parsed.getPayload());
	}

	@Test
	public void theNamedBlockIsLittleEndian() {
		// 305419896 is 0x12345678, which appears below as 78 56 34 12, low byte first.
		byte[] frame = new NamedPacket("305419896", new byte[0], new byte[] {7}).toBytes();
		assertEquals(21, Splitter.getShort(frame, 6));
		assertEquals(1, Splitter.getShort(frame, 16));
		assertEquals(11, Splitter.getShort(frame, 18));
		assertEquals(9, frame[20]);
		// The final 7 is the one-byte last argument.
		assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12, (byte) 0xD0, 0x07, 2, 0, 7}, java.util.Arrays.copyOfRange(frame, 22, 31));
	}

	@Test
	public void dataTooShortForItsExtraDataThrows() {
		// Three bytes of extra data and an empty payload.
		byte[] frame = snac(new RawPacket(4, 6, 0, 0L, new byte[] {1, 2, 3}, new byte[0]).toBytes());
		try {
			// Cut to 14 bytes, the body cannot hold its extra data; parse must throw
			// PacketException with code 133 and detail 2, and fail() is reached only if it does
			// not throw.
			RawPacket.parse(4, 6, java.util.Arrays.copyOf(frame, 14));
			fail();
		} catch (PacketException e) {
			assertEquals(133, e.code);
			assertEquals(2, e.detail);
		}
	}
}
