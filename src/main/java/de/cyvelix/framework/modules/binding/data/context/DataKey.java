package de.cyvelix.framework.modules.binding.data.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Identifikator für die Datenhaltung von DataBinding.
 * <p>
 * Es wird verlangt, dass jeder Name nur einen Typ haben darf.<br/>
 * Außerdem darf jeder Schlüssel nur einmal registriert werden, dafür ist dann der Typ des Schlüssels vorgesehen.
 */
public class DataKey<T> {

    /**
     * The registry is static, so key names are unique across all DataKey subclasses in the whole
     * JVM, not per context.
     */
    private final static Map<String, Class<?>> keyRegistry = new HashMap<String, Class<?>>();

    private final String name;
    private final Class<T> type;

    protected DataKey(String name, Class<T> type) {
        // Creating a second key with an existing name throws, including a second instance of the
        // same constant.
        if (keyRegistry.containsKey(name)) {
            throw new IllegalArgumentException("There is already a key with '" + name + "' for '" + keyRegistry.get(name).getSimpleName() + "'");
        }
        keyRegistry.put(name, getClass());
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equality uses the name alone; the type is ignored. The registry keeps two keys with one
        // name from coexisting.
        if (obj instanceof DataKey) {
            return getName().equals(((DataKey)obj).getName());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // This must stay consistent with equals, since DataContext stores values in a HashMap
        // keyed by DataKey.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name + "::" + type.getSimpleName();
    }
}
