// Stand-in for an EventBus 2 facade: hands on to lib.event.bus.EventDispatcher, the one default de.greenrobot EventBus.
package events.dispatch.core;

public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        lib.event.bus.EventDispatcher.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        lib.event.bus.EventDispatcher.getDefault().unregister(subscriber);
    }
}
