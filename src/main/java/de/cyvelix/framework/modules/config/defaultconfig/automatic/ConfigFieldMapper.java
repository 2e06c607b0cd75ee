/*
 * Binds the non-static, non-final, non-transient fields of a class, including inherited ones, to
 * configuration keys, and keeps the resulting reader/writer pairs per class in a shared static
 * cache. prepare must run for a class before loadFromConfig, saveToConfig, copyFields,
 * toDebugString or equalsByFields, because each of these looks the object's runtime class up in
 * that cache. For each field a factory is chosen first by exact field type from a fixed table,
 * then by the first matching selector in a fixed order. Fields with no factory are only logged at
 * debug level. The readers and writers move values between an object and a ConfigBase under a
 * group name, while the other helpers work directly on the cached Field objects.
 */
package de.cyvelix.framework.modules.config.defaultconfig.automatic;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinder;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.FieldWriter;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fieldbinding.booleans.BooleanAccessorFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.chars.CharFieldFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.configclass.ConfigClassFieldFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.configobject.ConfigObjectFieldFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.enums.EnumFieldFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.ints.IntFieldFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.a.multilang.MultiLangBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.a.password.PasswordBinderFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.fields.decimal.StringValueFieldFactory;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.a.text.TextBinderFactory;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.security.SecureString;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.avalon.framework.ExceptionUtil;

/**
 * Programmlogik zur automatischen Konfiguration von POJO-Klassen über {@link ConfigBase}
 */
public class ConfigFieldMapper {

    /**
     * Auswahl der Factory für die eigentliche Feldkonfiguration
     */
    interface HandlerSelector {

        /**
         * Prüft, ob dieser Selektor für eine konkrete Feldklasse zuständig ist
         *
         * @param type
         * @return
         */
        boolean matches(Class<?> type);

        /**
         * Liefert die Factory
         *
         * @return
         */
        FieldBinderFactory getHandler();
    }

    /**
     * Keyed by the exact runtime class, so a subclass needs its own prepare call. It is written
     * only inside prepare and read by every other method.
     */
    private static final Map<Class<?>, FieldBindings> bindingCache = new ConcurrentHashMap<>();
    /**
     * Looked up with the field's declared type by exact key, so both the primitive and the wrapper
     * class are registered. A field declared as Object or as a subclass of a listed type finds no
     * entry here.
     */
    private static final Map<Class<?>, FieldBinderFactory> typeHandlers = new HashMap<>();
    /**
     * Consulted in list order only when the exact-type table has no entry, and the first selector
     * that matches wins.
     */
    private static final List<HandlerSelector> selectors = new ArrayList<>();

    static {
        typeHandlers.put(String.class, new TextBinderFactory());
        typeHandlers.put(boolean.class, new BooleanAccessorFactory());
        typeHandlers.put(Boolean.class, new BooleanAccessorFactory());
        typeHandlers.put(SecureString.class, new PasswordBinderFactory());
        typeHandlers.put(EtkMultiSprache.class, new MultiLangBinderFactory());
        typeHandlers.put(Decimal.class, new StringValueFieldFactory());
        typeHandlers.put(int.class, new IntFieldFactory());
        typeHandlers.put(Integer.class, new IntFieldFactory());
        typeHandlers.put(char.class, new CharFieldFactory());
        typeHandlers.put(Character.class, new CharFieldFactory());
        // Must stay ahead of the plain ConfigElement selector. A type that is both MemoryClass and
        // ConfigElement would also match that selector, and the first match is taken.
        selectors.add(new HandlerSelector() {
            private final FieldBinderFactory handler = new ConfigClassFieldFactory();

            @Override
            public boolean matches(Class<?> type) {
                // The type must implement both interfaces. A ConfigElement that is not a
                // MemoryClass falls through to the next selector.
                return MemoryClass.class.isAssignableFrom(type) && ConfigElement.class.isAssignableFrom(type);
            }

            @Override
            public FieldBinderFactory getHandler() {
                return this.handler;
            }
        });
        // Enum comes last. A field whose declared type is an enum type matches, because every enum
        // class is assignable to Enum.
        selectors.add(createSelector(ConfigElement.class, new ConfigObjectFieldFactory()));
        selectors.add(createSelector(Enum.class, new EnumFieldFactory()));
    }


    // Prüft, ob die Klasse bereits im Cache ist
    public static boolean isCached(Class<?> clazz) {
        // Unlike the other public methods, this works without a prior prepare, so it can be used
        // to decide whether prepare is still needed.
        return bindingCache.containsKey(clazz);
    }

    /**
     * Prüft, ob die Klasse bereits im Cache ist.
     * Wenn nicht, wird diese mit den Feldern geladen, die nicht in ignoredFields enthalten sind
     *
     * @param clazz
     * @param ignoredFields
     */
    public static void prepare(Class<?> clazz, Set<String> ignoredFields) {
        // Double-checked: the unlocked read skips the lock once a class is cached, and the second
        // read under the lock keeps two threads from both building bindings. ignoredFields only
        // takes effect on the first call for a class, and later calls with another set change
        // nothing.
        if (bindingCache.get(clazz) == null) {
            synchronized (bindingCache) {
                if (bindingCache.get(clazz) == null) {
                    FieldBindings bindings = createBinding(clazz, ignoredFields);
                    bindingCache.put(clazz, bindings);
                }
            }
        }
    }

    /**
     * Erzeugt die Readers und Writers für eine Speicherklasse
     *
     * @param clazz
     * @param ignoredFields
     * @return
     */
    private static FieldBindings createBinding(Class<?> clazz, Set<String> ignoredFields) {
        FieldBindings bindings = new FieldBindings();
        // Fields arrive superclass first, so readers and writers keep that order.
        for (Field field : collectFields(clazz)) {
            // Matching is by simple name only, so an ignored name also removes a same-named field
            // declared in a superclass.
            if (!ignoredFields.contains(field.getName())) {
                // Needed so the binders and the direct field.get/field.set calls in copyFields,
                // toDebugString and equalsByFields can reach private fields.
                field.setAccessible(true);
                FieldBinderFactory typeFactory = typeHandlers.get(field.getType());
                if (typeFactory != null) {
                    // Reader and writer are always added as a pair, so index i in both lists
                    // refers to the same field.
                    bindings.addBinding(typeFactory.createReader(clazz, field), typeFactory.createWriter(field));
                    continue;
                }
                boolean createdBinding = false;
                // Stops at the first matching selector, so a field never gets two bindings.
                for (int i = 0; (i < selectors.size()) && !createdBinding; i++) {
                    HandlerSelector selector = selectors.get(i);
                    if (selector.matches(field.getType())) {
                        FieldBinderFactory noTypeFactory = selector.getHandler();
                        bindings.addBinding(noTypeFactory.createReader(clazz, field), noTypeFactory.createWriter(field));
                        createdBinding = true;
                    }
                }
                // A field without a factory gets no binding at all. It is then never loaded,
                // saved, copied, printed or compared.
                if (!createdBinding) {
                    Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Could not create reader and writer for field '" + field.getName() + "' with type '" + field.getType() + "'");
                }
            } else {
                Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Field '" + field.getName() + "' ignored");
            }
        }
        return bindings;

    }

    /**
     * Hilfemethode, um alle Feldinformationen einer Speicherklasse zu laden
     *
     * @param clazz
     * @return
     */
    private static List<Field> collectFields(Class<?> clazz) {
        if (!Object.class.equals(clazz)) {
            // Recursion runs up to Object and adds the superclass's fields before this class's
            // own. For example, B extends A, where A declares x and B declares y, gives [x, y].
            List<Field> fields = new ArrayList<Field>(collectFields(clazz.getSuperclass()));
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();

                // Constants, final fields and transient fields are left out and so never get a
                // binding.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }

                fields.add(field);
            }
            return fields;
        }
        return Collections.emptyList();
    }

    /**
     * Liest die Konfigurationswerte aus {@link ConfigBase} und schreibt diese in das Memory Object
     *
     * @param config
     * @param groupName
     * @param memoryObject
     */
    public static void loadFromConfig(ConfigBase config, String groupName, Object memoryObject) {
        // Fails with a NullPointerException if prepare was never called for this exact class.
        List<FieldBinder> readers = bindingCache.get(memoryObject.getClass()).getReaders();
        for (FieldBinder reader : readers) {
            try {
                // A failing reader is logged and the loop moves on, so the other fields are still
                // loaded.
                reader.readFromConfig(memoryObject, config, groupName);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, ExceptionUtil.printStackTrace(e));
            }
        }
    }

    /**
     * Schreibt die Konfigurationswerte aus dem Memory Object nach {@link ConfigBase}
     *
     * @param config
     * @param groupName
     * @param memoryObject
     */
    public static void saveToConfig(ConfigBase config, String groupName, Object memoryObject) {
        List<FieldWriter> writers = bindingCache.get(memoryObject.getClass()).getWriters();
        for (FieldWriter writer : writers) {
            try {
                // As with loading, one failing writer does not stop the remaining fields from
                // being saved.
                writer.writeToConfig(memoryObject, config, groupName);
            } catch (IllegalAccessException e) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, ExceptionUtil.printStackTrace(e));
            }
        }
    }

    /**
     * Kopiert die Daten von einer Memory Class in eine andere
     *
     * @param source
     * @param target
     */
    public static void copyFields(ConfigElement source, ConfigElement target) {
        FieldBindings bindings = bindingCache.get(source.getClass());
        // Nothing is copied unless both objects have exactly the same runtime class. A subclass
        // target is silently left unchanged.
        if (source.getClass().equals(target.getClass())) {
            List<FieldBinder> readers = bindings.getReaders();
            for (FieldBinder binder : readers) {
                Field field = binder.getField();
                try {
                    // Copies field values directly without going through the config or any setter.
                    // Object references are shared, not cloned.
                    field.set(target, field.get(source));
                } catch (IllegalAccessException e) {
                    Logger2.log(LogCategory.APPLICATION, LogType.ERROR, ExceptionUtil.printStackTrace(e));
                }
            }
        }
    }

    /**
     * Generiert einen String für ein Memory Object, der alle Feldnamen und Feldinhalte verbindet
     *
     * @param memoryObject
     * @return
     */
    public static String toDebugString(Object memoryObject) {
        FieldBindings bindings = bindingCache.get(memoryObject.getClass());
        StringBuilder result = new StringBuilder("class:" + memoryObject.getClass().getSimpleName() + "(");
        for (FieldBinder reader : bindings.getReaders()) {
            try {
                // Prints only bound fields. For example, a=1 and b=null in class Foo give
                // "class:Foo(a=1|b=null|" before the trailing separator is trimmed.
                result.append(reader.getField().getName()).append("=").append(reader.getField().get(memoryObject)).append("|");
            } catch (IllegalAccessException e) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, ExceptionUtil.printStackTrace(e));
            }
        }
        // Removes the last "|". Without bound fields nothing is trimmed, so the result is
        // "class:Foo()".
        if (!bindings.getReaders().isEmpty()) {
            result.delete(result.length() - 1, result.length());
        }
        result.append(")");
        return result.toString();
    }

    /**
     * Prüft, ob 2 Memory Objekte durch Gleichheit ihrer Feldinhalte, die selbe Instanz sein können
     *
     * @param memoryObject
     * @param other
     * @return
     */
    public static boolean equalsByFields(Object memoryObject, Object other) {
        // Fetched before the class check but used only after it. The two objects must have exactly
        // the same runtime class to be equal.
        FieldBindings bindings = bindingCache.get(memoryObject.getClass());
        if (!memoryObject.getClass().equals(other.getClass())) {
            return false;
        }
        try {
            // Only bound fields take part. An excluded, ignored or unbound field may differ while
            // the result is still true.
            for (FieldBinder reader : bindings.getReaders()) {
                Field field = reader.getField();
                Object fieldValueA = field.get(memoryObject);
                Object fieldValueB = field.get(other);
                // Wenn beide Feldwerte Referenzen besitzen, so muss equals geprüft werden, sonst muss überprüft werden, ob beide null sind.
                boolean equals = false;
                // Primitive fields come back boxed, so equals compares their values. For example,
                // int 3 and int 3 give Integer.equals, which is true.
                if ((fieldValueA != null) && (fieldValueB != null)) {
                    equals = fieldValueA.equals(fieldValueB);
                } else if ((fieldValueA == null) && (fieldValueB == null)) {
                    // Two nulls count as equal, while exactly one null makes the objects unequal.
                    equals = true;
                }
                if (!equals) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, ExceptionUtil.printStackTrace(e));
            // An unreadable field makes the whole comparison false rather than throwing.
            return false;
        }
    }

    /**
     * Erzeugt eine {@link HandlerSelector} für eine Super Klasse und eine Factory
     *
     * @param type
     * @param factory
     * @return
     */
    private static HandlerSelector createSelector(Class<?> type, final FieldBinderFactory factory) {
        return new HandlerSelector() {
            @Override
            public boolean matches(Class<?> t) {
                // Matches the given type itself and every subclass or implementing class of it.
                return type.isAssignableFrom(t);
            }

            @Override
            public FieldBinderFactory getHandler() {
                return factory;
            }
        };
    }
}
