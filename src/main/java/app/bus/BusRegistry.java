package app.bus;

import org.greenrobot.eventbus.EventBus;

/** The app's one event bus, greenrobot's default EventBus; a subscriber is registered once. */
public final class BusRegistry {
    public static EventBus getBus() {
        return EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        if (!getBus().isRegistered(subscriber)) {
            getBus().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        getBus().unregister(subscriber);
    }
}
