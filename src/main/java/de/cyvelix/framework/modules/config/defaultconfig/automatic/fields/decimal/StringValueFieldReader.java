package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.decimal;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.util.math.Decimal;

import java.lang.reflect.Field;

/**
 * FieldBinder für {@link Decimal} Felder
 *
 */
public class StringValueFieldReader extends FieldBinder {

    //
    // Konstruktor
    //

    public StringValueFieldReader(Class<?> ownerClass, Field field) {
        super(ownerClass, field);
    }

    //
    // Interface "FieldBinder"
    //

    /**
     * Setzt das Feld {@link FieldBinder#getField()} des Parent-Objektes mit dem Wert aus der Konfiguration.
     * Konfigurationsschlüsseln ist {@code  pActualConfigKey + "/" + getField().getName()}.
     *
     * @param parentObj          Parent-Objekt der Instanz
     * @param config             Konfiguration für die LoadMethode
     * @param pActualConfigKey   aktueller Konfigurationsschlüssel
     * @throws IllegalAccessException
     */
    @Override
    public void readFromConfig(Object parentObj, ConfigBase config, String pActualConfigKey) throws IllegalAccessException {
        // Must match the key StringValueFieldWriter uses for the same field.
        String key = pActualConfigKey + "/" + getField().getName();
        // A missing entry defaults to "null", so absent keys and explicitly saved nulls both end
        // up as a null field.
        String str = config.getString(key, "null");
        Decimal value = null;
        // The literal text "null" is reserved; a stored string other than it is passed to the
        // Decimal constructor as is.
        if ((str != null) && (!str.equals("null"))) {
            value = new Decimal(str);
        }
        getField().set(parentObj, value); //String in Decimal wandeln
    }
}
