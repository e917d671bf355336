package app.login;

/**
 * Told which login button was pressed in the login dialog (the WeChat one starts WeChat sign-in).
 */
public interface LoginListener {
    void onLoginClick(int buttonId);
}
