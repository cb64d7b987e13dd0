package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Clock {
	/** Milliseconds since the epoch, moved by the time zone's offset, summer time included, when local. */
	public static long now(boolean local) {
		long now = System.currentTimeMillis();
		if (!local) {
			return now;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(now));
		// Milliseconds into the local day, e.g. 13:05:10.250 gives ((13*60+5)*60+10)*1000+250 =
		// 47110250.
		int millis = ((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000 + c.get(Calendar.MILLISECOND);
		// Era 1 is AD; the offset needs the local date and time of day so summer time is counted.
		return now + TimeZone.getDefault().getOffset(1, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK), millis);
	}
}
