package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.configclass;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;

import java.lang.reflect.Field;

/**
 * FieldWriter für Felder vom Typ
 *
 * @see ConfigElement
 *
 */
public class ConfigClassFieldWriter extends FieldWriter {

    //
    // Konstruktor
    //

    public ConfigClassFieldWriter(Field field) {
        // Needs only the field; the key prefix comes from each write call.
        super(field);
    }

    //
    // Interface "FieldWriter"
    //

    /**
     * Holt das Element der Membervariable {@link #getField()} aus dem Parent-Objekt
     * und schreibt dieses in die Konfiguration.
     * Konfigurationsschlüsseln ist {@code  pActualConfigKey + "/" + getField().getName()}.
     *
     * @param parentObj Parent-Objekt der Instanz
     * @param config Konfiguration für die LoadMethode
     * @param pActualConfigKey  aktueller Konfigurationsschlüssel
     * @throws IllegalAccessException
     */
    @Override
    public void writeToConfig(Object parentObj, ConfigBase config, String pActualConfigKey) throws IllegalAccessException {
        // Null fields are skipped entirely, so no class name is written and the reader later
        // leaves the field untouched.
        ConfigElement element = (ConfigElement)getField().get(parentObj);
        if (element != null) { //unterstützt NULL Objekte
            String key = pActualConfigKey + "/" + getField().getName();
            // The element's data is written before the class name entry; both sit under the same
            // field key.
            element.write(config, key);
            //Zusatz Key mit Klassenname als Wert zum Speichern des speziellen Konfigobjektes
            key += "/confClassMem";
            // The runtime class, not the declared field type, is recorded, e.g. a subclass of the
            // field type, so the reader recreates that exact subclass.
            String theClassName = element.getClass().getName();
            config.setString(key, theClassName);
        }
    }

}
