/*
 * Receives queued events; ChatSession delivers each event's message to its contact's chat.
 */
package unnamed;

public interface EventDispatcher {
	void dispatch(QueuedEvent event);
}
