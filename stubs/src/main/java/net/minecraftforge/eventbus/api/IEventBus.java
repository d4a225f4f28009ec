// Stand-in for Forge's event bus: listeners by annotation, posting by priority with cancellation.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public interface IEventBus {
    /** A class registers its static listeners, an object its instance ones. */
    void register(Object target);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);

    /**
     * Forge builds its buses with BusBuilder; this factory is the stub's own, and the name only
     * labels the bus in toString.
     */
    static IEventBus create(String name) {
        return new IEventBus() {
            private record Listener(Object owner, Method method, SubscribeEvent mark) {
            }

            private final List<Listener> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> type = statics ? (Class<?>) target : target.getClass();
                // Only methods declared on the class itself are scanned, non-public ones included,
                // whereas Forge's bus looks at public methods, inherited ones too.
                for (Method method : type.getDeclaredMethods()) {
                    SubscribeEvent mark = method.getAnnotation(SubscribeEvent.class);
                    if (mark == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
                    if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                        throw new IllegalArgumentException("Listener " + method + " must take one event");
                    }
                    method.setAccessible(true);
                    listeners.add(new Listener(statics ? null : target, method, mark));
                    listeners.sort(Comparator.comparing(listener -> listener.mark().priority()));
                }
            }

            @Override
            public boolean post(Event event) {
                for (Listener listener : List.copyOf(listeners)) {
                    if (!listener.method().getParameterTypes()[0].isInstance(event)) continue;
                    if (event.isCanceled() && !listener.mark().receiveCanceled()) continue;
                    try {
                        listener.method().invoke(listener.owner(), event);
                    } catch (ReflectiveOperationException e) {
                        Throwable cause = e.getCause() != null ? e.getCause() : e;
                        if (cause instanceof RuntimeException runtime) throw runtime;
                        if (cause instanceof Error error) throw error;
                        throw new IllegalStateException(cause);
                    }
                }
                return event.isCanceled();
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
