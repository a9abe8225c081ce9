// Stand-in for EventBus 2 under its obfuscated name: a() = getDefault, e() = post, on the one default bus.
package a.a.a;

import de.greenrobot.event.EventBus;

public class c_2 {

    private static final c_2 instance = new c_2();

    public static c_2 a() {
        return instance;
    }

    public void e(Object event) {
        EventBus.getDefault().post(event);
    }
}
