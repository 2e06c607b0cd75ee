package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.enums;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * FieldBinder für Enum Felder
 *
 */
public class EnumFieldReader extends FieldBinder {

    //
    // Konstruktor
    //

    public EnumFieldReader(Class<?> ownerClass, Field field) {
        super(ownerClass, field);
    }

    //
    // Interface "FieldBinder"
    //

    /**
     * Setzt das Enum Feld {@link FieldBinder#getField()} des Parent-Objektes mit dem Wert aus der Konfiguration.
     * Konfigurationsschlüsseln ist {@code  pActualConfigKey + "/" + getField().getName()}.
     * Standardwert ist Enum.values()[0].
     *
     * @param parentObj          Parent-Objekt der Instanz
     * @param config             Konfiguration für die LoadMethode
     * @param pActualConfigKey   aktueller Konfigurationsschlüssel
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    @Override
    public void readFromConfig(Object parentObj, ConfigBase config, String pActualConfigKey) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // Must match the key EnumFieldWriter uses.
        String key = pActualConfigKey + "/" + getField().getName();
        // A missing entry yields the first declared constant, so reordering the enum changes the
        // default for absent values.
        getField().set(parentObj, config.getEnum(key, getFirstEnumConstant()));
    }

    /**
     * An enum with no constants makes this throw ArrayIndexOutOfBoundsException, even when the
     * entry is present, because the default is always computed.
     */
    private Enum getFirstEnumConstant() {
        return (Enum)getField().getType().getEnumConstants()[0];
    }

}
