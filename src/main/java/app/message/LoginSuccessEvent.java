package app.message;

import com.obbevel.common.service.UsersServiceBackend;

/** Posted on the event bus when a login attempt ends; response is the server's answer. */
public final class LoginSuccessEvent {
    public final boolean success;
    public final UsersServiceBackend.LoginResponse response;

    public LoginSuccessEvent(boolean success, UsersServiceBackend.LoginResponse response) {
        this.success = success;
        this.response = response;
    }
}
