package de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding;

import de.cyvelix.framework.modules.config.ConfigBase;

import java.lang.reflect.Field;

/**
 * Schreibt den Wert für ein Feld in die {@link ConfigBase}
 */
public abstract class FieldWriter {

    private final Field field;

    public FieldWriter(Field field) {
        this.field = field;
    }

    /**
     * Access errors are thrown to the caller, which logs them and goes on with the next writer.
     */
    public abstract void writeToConfig(Object memoryObject, ConfigBase config, String groupName) throws IllegalAccessException;

    /**
     * liefert das Feldobjekt
     *
     * @return
     */
    public Field getField() {
        return this.field;
    }

}
