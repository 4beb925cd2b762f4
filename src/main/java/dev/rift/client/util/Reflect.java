/*
 * Resolves a field or method by trying each candidate name in order on the owner's own
 * declarations, returning the first that can be made accessible, and wraps reads and writes so
 * access failures become null or false instead of exceptions. Callers look a member up once with
 * field or method and then pass it to get or set, which accept the null a failed lookup returns.
 */
package dev.rift.client.util;

import dev.rift.client.RiftClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Tolerant reflective access to internals whose names may differ between
 * environments. Every lookup tries an ordered list of candidate names and
 * logs a warning when none of them is found.
 */
public final class Reflect {
    private Reflect() {}

    /** First declared field found among {@code names}, made accessible; null if none. */
    public static Field field(Class<?> owner, String... names) {
        for (String n : names) {
            try {
                // getDeclaredField sees only members declared on owner itself, not inherited ones.
                Field f = owner.getDeclaredField(n);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // try next candidate
            } catch (RuntimeException e) {
                // A name that exists but cannot be made accessible is logged and skipped; if no
                // later name succeeds, it is also reported as not found.
                RiftClient.LOG.warn("Cannot access field {}.{}: {}", owner.getName(), n, e.toString());
            }
        }
        RiftClient.LOG.warn("Field not found: {} {}", owner.getName(), String.join("/", names));
        return null;
    }

    /** First declared method found among {@code names} with the given parameter types; null if none. */
    public static Method method(Class<?> owner, Class<?>[] params, String... names) {
        for (String n : names) {
            try {
                // params must match the declared parameter types exactly.
                Method m = owner.getDeclaredMethod(n, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // try next candidate
            } catch (RuntimeException e) {
                RiftClient.LOG.warn("Cannot access method {}.{}: {}", owner.getName(), n, e.toString());
            }
        }
        RiftClient.LOG.warn("Method not found: {} {}", owner.getName(), String.join("/", names));
        return null;
    }

    /** Reads {@code f} from {@code instance}; null if the field is null or not accessible. */
    public static Object get(Field f, Object instance) {
        // Other exceptions from f.get, such as an instance of the wrong type, are not caught and
        // reach the caller.
        try { return f == null ? null : f.get(instance); } catch (IllegalAccessException e) { return null; }
    }

    /** Writes {@code f} on {@code instance}; false if the field is null or not accessible. */
    public static boolean set(Field f, Object instance, Object value) {
        try {
            if (f == null) return false;
            f.set(instance, value);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
