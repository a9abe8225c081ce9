// Stand-in for an EventBus 2 facade: hands on to the one default de.greenrobot EventBus.
package lib.event.bus;

import de.greenrobot.event.EventBus;

public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getDefault() {
        return instance;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
