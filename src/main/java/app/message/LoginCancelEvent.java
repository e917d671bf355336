package app.message;

/** Posted on the event bus when the user closes the login dialog that a job opened. */
public final class LoginCancelEvent {
}
