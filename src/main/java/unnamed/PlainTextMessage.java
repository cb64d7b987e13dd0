package unnamed;

public final class PlainTextMessage extends TextMessage {
	public PlainTextMessage(String s, ChatSession session, long timestamp, String body) {
		super(s, session, timestamp, body, false);
	}
}
