/*
 * Keeps one shared object per class key in a single process-wide map; get casts the stored object
 * to the requested type, and put ignores a null type.
 */
package de.cyvelix.framework.modules.binding.data.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Repository referenzialer Objecte
 */
public class ObjectRegistry {

    private static final ObjectRegistry INSTANCE = new ObjectRegistry();

    private final Map<Class<?>, Object> objects = new HashMap<>();

    public static ObjectRegistry getInstance() {
        return ObjectRegistry.INSTANCE;
    }

    public <T> T get(Class<T> type) {
        // Returns null when nothing has been stored for the type.
        return (T)objects.get(type);
    }

    public <T> void put(Class<T> type, T object) {
        if (type != null) {
            objects.put(type, object);
        }
    }
}
