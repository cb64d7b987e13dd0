/*
 * A name-based text message whose body is never treated as an emote.
 */
package unnamed;

public final class PlainTextMessage extends TextMessage {
	public PlainTextMessage(String name, ChatSession session, long timestamp, String body) {
		super(name, session, timestamp, body, false);
	}
}
