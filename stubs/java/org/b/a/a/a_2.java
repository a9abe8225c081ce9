// Stand-in for the obfuscated HTTP helper library's typed callback (see g): Gson reads T from unFormatContent(body).
package org.b.a.a;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public abstract class a_2<T> {

    public void onStart() {
    }

    public void onFail(int flag, String message) {
    }

    public abstract void onSuccess(String content, T t);

    protected String unFormatContent(String content) throws Exception {
        return content;
    }

    // Runs on the request thread; the returned Runnable is delivered on the main thread.
    Runnable result(final String content) {
        try {
            final T t = new Gson().fromJson(unFormatContent(content), type());
            return () -> onSuccess(content, t);
        } catch (Exception e) {
            return () -> onFail(0, e.getMessage());
        }
    }

    // T as bound by the subclasses, e.g. new TDUnformCallback<List<MenuPart>>() {} gives List<MenuPart>.
    private Type type() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = getClass();
        while (c != a_2.class) {
            Class<?> sup = c.getSuperclass();
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments();
                TypeVariable<?>[] vars = sup.getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    bound.put(vars[i], bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
                }
            }
            c = sup;
        }
        return bound.get(a_2.class.getTypeParameters()[0]);
    }
}
