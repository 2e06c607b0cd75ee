/*
 * Holds the designer's property values for one control and writes them onto the live control by
 * reflection. Desired values sit in properties, keyed by getter name. applyProperties sets each
 * value that differs through the matching setter and records getter, setter and the overwritten
 * value in savedProperties. While ToggleAction is visible, readProperty answers from
 * savedProperties. saveOriginals pushes the saved values onto the control and keeps the control's
 * current values in originalValues, which restoreOriginals writes back. The static methods walk a
 * control tree with FrameworkUtils, and collectPropertiesAll and loadProperties move
 * savedProperties in and out of snapshots by control name.
 */
package de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.actions.ToggleAction;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditor.PropertyEditorBase;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.snapshots.ControlSnapshot;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.ControlVisitor;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlPropertyStore {

    private Map<String, Object> properties;
    /**
     * Keyed by getter name. Each entry holds the value the control had before applyProperties
     * overwrote it, or the value handed to saveAndSetProperty.
     */
    private Map<String, PropertyAccessor> savedProperties;
    /**
     * Keyed by setter and set only by saveOriginals, so restoreOriginals needs saveOriginals to
     * have run first on this store.
     */
    private Map<Method, Object> originalValues;

    private class PropertyAccessor {
        Method getter;
        Method setter;
        Object value;

        PropertyAccessor(Method getter, Method setter, Object value) {
            this.getter = getter;
            this.setter = setter;
            this.value = value;
        }
    }

    private AbstractGuiControl control;

    public ControlPropertyStore(AbstractGuiControl control) {
        properties = new HashMap<String, Object>();
        savedProperties = new HashMap<String, PropertyAccessor>();
        this.control = control;
        // These defaults mean that applyProperties makes a hidden or disabled control visible and
        // enabled again.
        getProperties().put("isVisible", true);
        getProperties().put("isEnabled", true);
    }

    /**
     * Setzt die Werte aus {@link #properties} auf der Control und merkt sich bei abweichenden Werten den bisherigen
     * Wert in {@link #savedProperties}
     */
    public void applyProperties() {
        if (control != null) {
            for (String property : getProperties().keySet()) {
                try {

                    // isVisible wird bei Windows übersprungen
                    if (property.equals("isVisible") && control.isType("window")) {
                        continue;
                    }
                    // Property keys are getter names; the setter is derived as "set" plus
                    // PropertyEditorBase.propertyName of that key.
                    Method getMethod = control.getClass().getMethod(property);
                    Object value = getMethod.invoke(control);
                    Object newValue = getProperties().get(property);
                    // A property is skipped when the getter returns null or already matches. If
                    // the getter returns false and the stored value is true, false is recorded as
                    // the saved value and the setter is then called with true.
                    if (value != null && !value.equals(newValue)) {
                        String setterName = "set" + PropertyEditorBase.propertyName(property);
                        // A null stored value throws here; the exception is caught below and only
                        // that property is skipped.
                        Class<?> propertyClass = Utils.getPrimitiveClass(newValue.getClass());
                        Method setMethod = control.getClass().getMethod(setterName, propertyClass);
                        // The entry is recorded before the setter runs, so it stays even if the
                        // setter throws.
                        savedProperties.put(property, new PropertyAccessor(getMethod, setMethod, value));
                        setMethod.invoke(control, newValue);
                    }
                } catch (Exception e) {
                    // Any reflection failure is logged, and the loop goes on with the next key.
                    Logger2.getInstance().logException(e);
                }
            }
        }
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Liefert bei aktiver {@link ToggleAction} den gespeicherten Wert der Property, sonst den Wert des Getters.
     */
    public Object readProperty(Method getter) throws InvocationTargetException, IllegalAccessException {
        // Looks up by getter name, the same key that applyProperties and saveAndSetProperty use.
        if (ToggleAction.getVisible() && savedProperties.containsKey(getter.getName())) {
            return savedProperties.get(getter.getName()).value;
        }
        return getter.invoke(control);
    }

    /**
     * Only properties already listed in properties are recorded. While ToggleAction is visible,
     * such a property is stored but not set on the control, whereas an unlisted property is always
     * set at once.
     */
    public void saveAndSetProperty(Method getter, Method setter, Object value) throws InvocationTargetException, IllegalAccessException {
        boolean foundProperty = properties.containsKey(getter.getName());
        if (foundProperty) {
            savedProperties.put(getter.getName(), new PropertyAccessor(getter, setter, value));
        }
        if (!foundProperty || !ToggleAction.getVisible()) {
            setter.invoke(control, value);
        }
    }

    /**
     * Speichert die aktuellen Werte der Properties der Control für einen späteren Rücksprung und setzt die gespeicherten Werte
     */
    public void saveOriginals() {
        // A new map is made on each call, so restoreOriginals can only undo the most recent
        // saveOriginals.
        originalValues = new HashMap<Method, Object>();
        for (String key : savedProperties.keySet()) {
            try {
                PropertyAccessor accessor = savedProperties.get(key);
                if (accessor.setter != null) {
                    // The current value is read before the setter overwrites it, so
                    // restoreOriginals can put it back.
                    Object oldValue = accessor.getter.invoke(control);
                    originalValues.put(accessor.setter, oldValue);
                    accessor.setter.invoke(control, accessor.value);
                }
            } catch (Exception e) {
                // A failing property is logged and skipped; the others are still applied.
                Logger2.log(LogCategory.GUI_DESIGNER, LogType.DEBUG, e);
            }
        }
    }

    private void restoreOriginals() {
        // The setters run in HashMap order, so no order between properties is guaranteed.
        for (Method accessor : originalValues.keySet()) {
            try {
                accessor.invoke(control, originalValues.get(accessor));
            } catch (Exception e) {
                Logger2.log(LogCategory.GUI_DESIGNER, LogType.DEBUG, e);
            }
        }
    }

    /**
     * Controls without metadata are skipped; the same holds for the three walkers below.
     */
    public static void saveOriginalsAll(List<AbstractGuiControl> children) {
        FrameworkUtils.walkComponentTree(children, new ControlVisitor() {
            @Override
            public void visit(AbstractGuiControl child) {
                ControlPropertyStore properties = ControlMetadata.getPropertiesOf(child);
                if (properties != null) {
                    properties.saveOriginals();
                }
            }
        });
    }

    public static void restoreOriginalsAll(List<AbstractGuiControl> children) {
        FrameworkUtils.walkComponentTree(children, new ControlVisitor() {
            @Override
            public void visit(AbstractGuiControl child) {
                ControlPropertyStore properties = ControlMetadata.getPropertiesOf(child);
                if (properties != null) {
                    properties.restoreOriginals();
                }
            }
        });
    }

    public static void applyPropertiesAll(List<AbstractGuiControl> children) {
        FrameworkUtils.walkComponentTree(children, new ControlVisitor() {
            @Override
            public void visit(AbstractGuiControl child) {
                ControlPropertyStore properties = ControlMetadata.getPropertiesOf(child);
                if (properties != null) {
                    properties.applyProperties();
                }
            }
        });
    }

    /**
     * The result maps control name to a copy of its savedProperties. The map is copied, but the
     * PropertyAccessor objects in it are shared, and controls with the same name overwrite one
     * another.
     */
    public static Map collectPropertiesAll(final List<AbstractGuiControl> children) {
        final Map collected = new HashMap();
        FrameworkUtils.walkComponentTree(children, new ControlVisitor() {
            @Override
            public void visit(AbstractGuiControl child) {
                ControlPropertyStore properties = ControlMetadata.getPropertiesOf(child);
                if (properties != null) {
                    String name = ControlMetadata.getNameOf(child);
                    collected.put(name, new HashMap<String, PropertyAccessor>(properties.savedProperties));
                }
            }
        });
        return collected;
    }

    public static void loadProperties(final ControlSnapshot snapshot) {
        FrameworkUtils.walkComponentTree(snapshot.getControlTree().getControls(), new ControlVisitor() {
            @Override
            public void visit(AbstractGuiControl child) {
                ControlPropertyStore properties = ControlMetadata.getPropertiesOf(child);
                if (properties != null) {
                    String name = ControlMetadata.getNameOf(child);
                    // A control with no entry in the snapshot gets an empty map, which clears its
                    // saved values.
                    Map<String, PropertyAccessor> propertyMap = (Map<String, PropertyAccessor>) snapshot.getPropertyMaps().get(name);
                    if (propertyMap == null) {
                        propertyMap = new HashMap<>();
                    }
                    properties.savedProperties = new HashMap<>(propertyMap);
                }
            }
        });
        // The loaded values are pushed onto the controls only while ToggleAction is not visible.
        if (!ToggleAction.getVisible()) {
            saveOriginalsAll(snapshot.getControlTree().getControls());
        }
    }

}
