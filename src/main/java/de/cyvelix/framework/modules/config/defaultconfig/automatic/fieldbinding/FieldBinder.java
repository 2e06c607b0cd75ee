package de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding;

import de.cyvelix.framework.modules.config.ConfigBase;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * liest den Wert für ein Feld aus einer {@link ConfigBase}
 */
public abstract class FieldBinder {

    protected final Class<?> targetClass;
    private final Field field;
    protected final Method setter;

    public FieldBinder(Class<?> targetClass, Field field) {
        this.targetClass = targetClass;
        this.field = field;
        // setter is null when the class itself declares no matching setter, so subclasses must
        // allow for null.
        this.setter = findSetter(targetClass, field);
    }

    /**
     * Ermittelt und liefert den Setter für ein Feld
     *
     * @param clazz
     * @param field
     * @return
     */
    private Method findSetter(Class<?> clazz, Field field) {
        String name = field.getName();
        // Example: field "timeout" gives "setTimeout".
        String methodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);

        try {
            // Finds only a method declared on clazz itself whose single parameter type equals the
            // field type exactly. Inherited setters are not found.
            Method result = clazz.getDeclaredMethod(methodName, field.getType());
            return result;
        } catch (NoSuchMethodException e) {
        }

        return null;
    }

    public abstract void readFromConfig(Object memoryObject, ConfigBase config, String groupName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * liefert das Feldobjekt
     *
     * @return
     */
    public Field getField() {
        return field;
    }
}
