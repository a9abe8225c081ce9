// Stand-in for an EventBus 2 facade: hands on to the one default de.greenrobot EventBus.
package lib.event.bus;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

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
        if (!Modifier.isPublic(subscriber.getClass().getModifiers())) {
            openOnEventMethods(subscriber.getClass());
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    // Android lets the bus call a public onEvent of a non-public class (an anonymous handler); the JVM
    // host refuses it unless the bus's own Method objects are made accessible.
    private static void openOnEventMethods(Class<?> type) {
        try {
            Field cache = Class.forName("de.greenrobot.event.SubscriberMethodFinder").getDeclaredField("methodCache");
            cache.setAccessible(true);
            Map<?, ?> methods = (Map<?, ?>) cache.get(null);
            synchronized (methods) {
                for (Object m : (List<?>) methods.get(type.getName())) {
                    Field method = m.getClass().getDeclaredField("method");
                    method.setAccessible(true);
                    ((Method) method.get(m)).setAccessible(true);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
