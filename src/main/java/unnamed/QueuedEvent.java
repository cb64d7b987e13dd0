/*
 * Carries one message to an EventDispatcher, which adds it to its contact's chat.
 */
package unnamed;

public final class QueuedEvent {
	public final BaseMessage message;

	public QueuedEvent(BaseMessage message) {
		this.message = message;
	}
}
