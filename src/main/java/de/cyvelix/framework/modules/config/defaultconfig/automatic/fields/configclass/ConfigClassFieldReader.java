package de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.configclass;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.MemoryClass;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * FieldBinder für Felder, die Element vom Typ
 * {@link ConfigElement} haben.
 * Sie haben das Interface {@link MemoryClass} implementiert
 * und werden dynamisch beliebigen Elementen zugewiesen.
 *
 */
public class ConfigClassFieldReader extends FieldBinder {

    //
    // Konstruktor
    //

    public ConfigClassFieldReader(Class<?> ownerClass, Field field) {
        // The owner class is kept by the base class and used for logging read failures.
        super(ownerClass, field);
    }

    //
    // Interface "FieldBinder"
    //

    /**
     * Erzeugt eine von der Konfiguration festgelegte Instanz für das Feld {@link FieldBinder#getField()}
     * und setzt diese Instanz in das Parent-Objekt.
     * Konfigurationsschlüsseln ist {@code  pActualConfigKey + "/" + getField().getName()}.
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
        String key = pActualConfigKey + "/" + getField().getName();
        //zusatz Key für Vererbungen der Objekte (bei SaveMethoden mehrerer Instanzen)
        key += "/confClassMem";
        // No default class name: without a stored entry the field is left unchanged rather than
        // reset.
        String className = config.getString(key, null);

        // Both null and an empty string skip reading, keeping whatever value the field already
        // had.
        if (StringUtil.isNonEmpty(className)) {
            try {
                // The class is looked up by its stored fully qualified name, so renaming or moving
                // a class makes previously saved entries unreadable.
                ConfigElement objInstance = newInstanceByName(className);
                // The data lives under the field key itself, not under the "/confClassMem" sub
                // key, which only holds the class name; this mirrors the writer.
                objInstance.read(config, pActualConfigKey + "/" + getField().getName());
                getField().set(parentObj, objInstance);
            }
            catch (Exception e) {
                // Any failure, including a wrong class or a read error, is only logged; the field
                // keeps its old value and loading continues.
                Logger2.logWithStackTrace(LogCategory.CONFIGURATION, LogType.ERROR,
                        "Error while reading a config with "+MemoryClass.class.getSimpleName()+" interface in "+targetClass.getName()+
                                " for field "+getField().getName()+":"+getField().getType().getSimpleName()+" with value '"+className+"'", e);
            }
        }
    }

    /**
     * The named class needs a public no-argument constructor and must implement ConfigElement,
     * otherwise a ClassCastException is thrown.
     */
    private static ConfigElement newInstanceByName(String className) throws ClassNotFoundException, NoSuchMethodException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        return (ConfigElement)Class.forName(className).getConstructor().newInstance();
    }
}
