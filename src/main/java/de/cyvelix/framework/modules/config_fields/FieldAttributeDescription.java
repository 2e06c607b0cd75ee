/*
 * Describes one configurable attribute by its key name, a translatable display name, a TYPE and a
 * default value. The default is held as a plain Object, and the typed default getters cast it, so
 * each getter only works for the matching TYPE.
 */
package de.cyvelix.framework.modules.config_fields;

public class FieldAttributeDescription {

    public static enum TYPE {
        STRING, INTEGER, BOOLEAN, SELECT, MULTILANG
    }

    private String name;
    private String displayName;

    private TYPE type;
    /**
     * For SELECT this holds a SelectionOptions, for BOOLEAN a Boolean, for INTEGER an Integer and
     * for STRING a String.
     */
    private Object defaultValue;

    public FieldAttributeDescription(final String name, final String displayName, final TYPE type, final Object defaultValue) {
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getAttributeName() {
        return getName();
    }

    public String getDisplayName() {
        return displayName;
    }

    public TYPE getType() {
        return type;
    }

    public String getDefaultString() {
        return (String)defaultValue;
    }

    /**
     * Unboxing throws NullPointerException if the default is null.
     */
    public boolean getDefaultBoolean() {
        return (boolean)defaultValue;
    }

    public Integer getDefaultInteger() {
        return (Integer)defaultValue;
    }

    public SelectionOptions getDefaultSelection() {
        return (SelectionOptions)defaultValue;
    }

    /**
     * Entries of a SELECT attribute, see {@link #getDefaultSelection()}
     */
    public FieldAttributeSelectDescription getSelectDescription() {
        // Builds a new description object on each call, and throws ClassCastException unless the
        // default is a SelectionOptions.
        return new FieldAttributeSelectDescription(getDefaultSelection());
    }

    public Object getDefault() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name + " (" + type + ")";
    }
}
