package session;

/** Posted on the event bus when the server refuses the stored token (HTTP 401). */
public final class UnauthorizedEvent {
}
