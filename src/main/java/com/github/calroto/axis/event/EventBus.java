package com.github.calroto.axis.event;

/**
 * The module's own bus, apart from the host's default bus. Subscribers mark their methods with
 * org.greenrobot.eventbus.Subscribe.
 */
public class EventBus extends org.greenrobot.eventbus.EventBus {
    private static EventBus instance;

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }
}
