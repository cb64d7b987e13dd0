package unnamed;

import java.util.TimeZone;

public final class Clock {
	/** Milliseconds since the epoch, moved by the time zone's offset when local. */
	public static long now(boolean local) {
		long now = System.currentTimeMillis();
		return local ? now + TimeZone.getDefault().getRawOffset() : now;
	}
}
