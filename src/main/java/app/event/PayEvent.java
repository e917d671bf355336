package app.event;

/** Posted by the VIP sheet: action "close" or "pay", with the payment method and package id. */
public final class PayEvent {
    public final String action;
    public final String payMethod;
    public final int packageId;

    public PayEvent(String action, String payMethod, int packageId) {
        this.action = action;
        this.payMethod = payMethod;
        this.packageId = packageId;
    }
}
