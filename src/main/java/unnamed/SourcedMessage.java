/*
 * Text message that keeps the Account it came from and returns it through getSource.
 */
package unnamed;

public final class SourcedMessage extends TextMessage {
	private Account source;

	public SourcedMessage(ChatSession session, Account source) {
		// A null source fails here, since getOwner is called before the field is set.
		super(session, source.getOwner(), Clock.now(false), "");
		this.source = source;
	}

	public final Account getSource() {
		return source;
	}
}
