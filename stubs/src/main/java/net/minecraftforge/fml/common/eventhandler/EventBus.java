/* Stand-in for net.minecraftforge.fml.common.eventhandler.EventBus of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Calls the @SubscribeEvent methods of registered objects whose event parameter fits a posted event. */
public class EventBus {
    private static final class Handler {
        final Object owner;
        final Method method;
        final Class<?> type;
        final EventPriority priority;

        Handler(Object owner, Method method, EventPriority priority) {
            this.owner = owner;
            this.method = method;
            this.type = method.getParameterTypes()[0];
            this.priority = priority;
        }
    }

    private final List<Handler> handlers = new ArrayList<>();

    /** Registers every public @SubscribeEvent method of obj that takes a single Event. */
    public synchronized void register(Object obj) {
        for (Method m : obj.getClass().getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            m.setAccessible(true);
            handlers.add(new Handler(obj, m, sub.priority()));
        }
        // Stable sort: equal priorities keep registration order.
        handlers.sort(Comparator.comparingInt(h -> h.priority.ordinal()));
    }

    /**
     * Calls the handlers that accept the event's class, HIGHEST priority first; once the event is
     * cancelled the remaining handlers are skipped.
     *
     * @return whether the event ended up cancelled
     */
    public boolean post(Event event) {
        List<Handler> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(handlers);
        }
        for (Handler h : snapshot) {
            if (event.isCanceled()) break;
            if (!h.type.isInstance(event)) continue;
            try {
                h.method.invoke(h.owner, event);
            } catch (InvocationTargetException e) {
                Throwable c = e.getCause();
                if (c instanceof RuntimeException) throw (RuntimeException) c;
                if (c instanceof Error) throw (Error) c;
                throw new RuntimeException(c);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
