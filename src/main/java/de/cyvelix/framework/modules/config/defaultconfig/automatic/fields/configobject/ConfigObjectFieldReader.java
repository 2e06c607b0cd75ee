package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.configobject;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * FieldBinder für Felder vom Typ
 *
 * @see ConfigElement
 *
 */
public class ConfigObjectFieldReader extends FieldBinder {

    //
    // Konstruktor
    //

    public ConfigObjectFieldReader(Class<?> ownerClass, Field field) {
        super(ownerClass, field);
    }

    //
    // Interface "FieldBinder"
    //

    /**
     * Erzeugt eine neue Instanz vom Typ des Feldes {@link FieldBinder#getField()}, liest sie aus der Konfiguration
     * und setzt sie in das Parent-Objekt.
     * Konfigurationsschlüsseln ist {@code  pActualConfigKey + "/" + getField().getName()}.
     *
     * @param parentObj          Parent-Objekt der Instanz
     * @param config             Konfiguration für die LoadMethode
     * @param pActualConfigKey   aktueller Konfigurationsschlüssel
     * @throws IllegalAccessException
     */
    @Override
    public void readFromConfig(Object parentObj, ConfigBase config, String pActualConfigKey) throws IllegalAccessException {
        // The nested element reads its own entries below this key, e.g. "root/opts/...", so the
        // writer must use the same prefix.
        String key = pActualConfigKey + "/" + getField().getName();
        try {
            // The declared field type itself is instantiated, so it needs a public no-argument
            // constructor and must be a ConfigElement, otherwise a ClassCastException is thrown.
            ConfigElement value = (ConfigElement)getField().getType().getConstructor().newInstance();
            // The element is filled before it is assigned, so the parent never holds a half-read
            // instance unless read throws midway.
            value.read(config, key);
            getField().set(parentObj, value);
        }
        catch (InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            // Reflection failures become unchecked with owner and field named;
            // IllegalAccessException still propagates as declared.
            throw new IllegalStateException("Error while reading config for "+parentObj.getClass().getSimpleName()+"."+getField().getName(), e);
        }
    }
}
