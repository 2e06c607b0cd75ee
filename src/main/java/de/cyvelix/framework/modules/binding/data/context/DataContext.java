package de.cyvelix.framework.modules.binding.data.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Container für jegliche Art von Daten eines DatenManagement-Szenarios, siehe {@link DataKey}
 */
public class DataContext {

    /**
     * Hält die Daten zu ihren Schlüsseln
     */
    private final Map<DataKey<?>, Object> values = new HashMap<DataKey<?>, Object>();

    /**
     * Es wird geprüft, ob der {@link DataContext} den übergebenen {@link DataKey} enthält.
     */
    public boolean contains(DataKey<?> key) {
        return values.containsKey(key);
    }

    /**
     * Liefert den Wert zu einem {@link DataKey}.
     * <p>
     * Wenn es den Schlüssel nicht gibt, wird ein Fehler geworfen; stimmt der Typ nicht, wird null geliefert.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataKey<T> key) {
        // Because put rejects null, a null here always means the key is absent. Keys match by name
        // only, so any key with the same name finds this value.
        Object result = values.get(key);
        if (result == null) {
            throw new IllegalArgumentException("Data for key '" + key + "' does not exist");
        } else if (key.getType().isAssignableFrom(result.getClass())) {
            return (T)result;
        } else {
            return null;
        }
    }

    /**
     * Über den Key wird ein Wert in den {@link DataContext} abgelegt.
     * <p>
     * Es darf kein null übergeben werden.
     */
    public <T> void put(DataKey<T> key, T data) {
        // Null is rejected so that get can treat a null lookup as a missing key.
        if (data == null) {
            throw new IllegalArgumentException("data cannot be null for key '" + key + "'");
        }
        values.put(key, data);
    }

    /**
     * Der Key wird aus dem {@link DataContext} entfernt.
     */
    public <T> void remove(DataKey<T> key) {
        // Removing an absent key does nothing.
        values.remove(key);
    }

}
