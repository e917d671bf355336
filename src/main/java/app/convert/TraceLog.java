/*
 * Records each message with its milliseconds since startTime in a static list, but only after
 * entries is set to a list; while entries is null, log does nothing.
 */
package app.convert;

import java.util.LinkedList;

public final class TraceLog {
	public static LinkedList<Entry> entries = null;
	public static long startTime = 0;
	
	public static void log(String message) {
		if (entries == null) return;
		long timestamp = System.currentTimeMillis() - startTime;
		entries.add(new Entry(message, timestamp));
	}

	public static final class Entry {
		public String message;
		public long timestamp;

		public Entry(String message, long timestamp) {
			this.message = message;
			this.timestamp = timestamp;
		}
	}
}
