/*
 * A chat message carrying a text body, optionally an emote, built either from a sender name or
 * from a Contact. A body starting with /wakeup counts as special only when the contact is found
 * and accepts wakeups, and is then displayed as a fixed /me line chosen by the fromContact flag.
 */
package unnamed;

public class TextMessage extends BaseMessage {
	private String body;
	private int level;
	private boolean emote;

	public TextMessage(String name, ChatSession session, long timestamp, String body, boolean emote) {
		super(timestamp, session, name);
		// Only one leading newline is stripped; the Contact constructor instead passes the text
		// through StringUtil.normalize.
		if (body.startsWith("\n")) {
			body = body.substring(1);
		}
		this.body = body;
		this.emote = emote;
	}

	public TextMessage(ChatSession session, Contact contact, long timestamp, String text) {
		super(timestamp, session, contact);
		body = StringUtil.normalize(text);
		emote = false;
	}

	public final boolean isEmote() {
		return emote;
	}

	public final String getBody() {
		return body;
	}

	public final String getDisplayBody() {
		String displayBody = body;

		if (isSpecial()) {
			if (fromContact) {
				displayBody = "/me " + Strings.get("q7");
			} else {
				displayBody = "/me " + Strings.get("p7");
			}
		}

		return displayBody;
	}

	public final boolean isSpecial() {
		if (!body.startsWith("/wakeup")) {
			return false;
		}

		Contact record = getRecord();
		if (record == null || !record.acceptsWakeup()) {
			return false;
		}

		return true;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getLevel() {
		return level;
	}

	public final Icon getIcon() {
		return BaseMessage.msgIcons.getIcon(3);
	}
}
