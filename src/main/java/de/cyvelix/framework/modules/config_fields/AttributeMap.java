/*
 * Keeps named attribute values in a single map from attribute name to value, with typed setters
 * that store and typed getters that cast on the way out. The list constructor seeds the map from
 * attribute descriptions paired by position with default values. Nothing records an attribute's
 * type, so the caller must use the getter that matches what was stored.
 */
package de.cyvelix.framework.modules.config_fields;

import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributeMap {

    /**
     * A getter of the wrong type throws ClassCastException, and getBoolean or getInteger on a name
     * that was never set throws NullPointerException when null is unboxed.
     */
    private Map<String, Object> values;

    public AttributeMap() {
        values = new HashMap<>();
    }

    public AttributeMap(final List<FieldAttributeDescription> attributeDescriptions, List<Object> defaultValues) {
        values = new HashMap<>();
        // Lists of different lengths are ignored without error and leave the map empty.
        if (attributeDescriptions.size() == defaultValues.size()) {
            for (int x = 0; x < attributeDescriptions.size(); ++x) {
                final FieldAttributeDescription description = attributeDescriptions.get(x);
                values.put(description.getName(), defaultValues.get(x));
            }
        }
    }

    public void setString(final String name, String value) {
        values.put(name, value);
    }

    public void setBoolean(final String name, boolean value) {
        values.put(name, value);
    }

    public void setInteger(final String name, int value) {
        values.put(name, value);
    }

    public String getString(final String name) {
        return (String)values.get(name);
    }

    public boolean getBoolean(final String name) {
        return (boolean)values.get(name);
    }

    public int getInteger(final String name) {
        return (int)values.get(name);
    }

    public EtkMultiSprache getMultiLang(final String name) {
        return (EtkMultiSprache)values.get(name);
    }

    public void setMultiLang(final String name, EtkMultiSprache multiSprache) {
        values.put(name, multiSprache);
    }

    public Object getObject(final String name) {
        return values.get(name);
    }

    public void setObject(final String name, Object value) {
        values.put(name, value);
    }
}
