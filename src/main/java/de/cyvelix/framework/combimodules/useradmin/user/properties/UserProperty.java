/*
 * Describes one property as shown for a user in one organisation of one application, combining
 * template data (name, key, type, change level, read-only and editable flags, inheritance) with
 * the user's own value and the value inherited from elsewhere. Only the value and the pending
 * change can be altered after construction. A non-null pending change is what makes
 * UserPropertyProvider write this property to the database on save; without one it is only tracked
 * as unchanged.
 */
package de.cyvelix.framework.combimodules.useradmin.user.properties;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyChangeLevel;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyInheritance;

public class UserProperty {

    private String templateName;
    private String templateKey;
    private AttributeFormatter templateType;
    private PropertyChangeLevel changeLevel;
    private boolean readOnly;
    /**
     * In UserPropertyProvider this comes from whether the user's value could be resolved, not from
     * a template flag.
     */
    private boolean editable;
    private PropertyInheritance inheritance;
    /**
     * Filled from the resolver's check for a stored value for this user, application, organisation
     * and key.
     */
    private boolean setOnUser;
    /**
     * Filled from the resolver's inherited lookup for the organisation, application and key,
     * independent of any value stored on the user.
     */
    private Object inheritedValue;
    private Object value;
    /**
     * Null means no edit is pending, so saving writes nothing for this property.
     */
    private PropertyChange propertyChange;

    /**
     * Copies all eleven fields by reference, so the copy shares the same value object and
     * PropertyChange instance with the source.
     */
    public UserProperty(final UserProperty userProperty) {
        this.templateName = userProperty.getTemplateName();
        this.templateKey = userProperty.getTemplateKey();
        this.templateType = userProperty.getTemplateType();
        this.changeLevel = userProperty.getChangeLevel();
        this.readOnly = userProperty.isReadOnly();
        this.editable = userProperty.isEditable();
        this.inheritance = userProperty.getInheritance();
        this.setOnUser = userProperty.isSetOnUser();
        this.inheritedValue = userProperty.getInheritedValue();
        this.value = userProperty.getValue();
        this.propertyChange = userProperty.getPropertyChange();
    }

    /**
     * Leaves propertyChange null, so a property built this way counts as unchanged until
     * setPropertyChange is called.
     */
    public UserProperty(final String templateName,
                        final String templateKey,
                        final AttributeFormatter templateType,
                        final PropertyChangeLevel changeLevel,
                        final boolean readOnly,
                        final boolean editable,
                        final PropertyInheritance inheritance,
                        final boolean setOnUser,
                        final Object inheritedValue,
                        final Object value) {
        this.templateName = templateName;
        this.templateKey = templateKey;
        this.templateType = templateType;
        this.changeLevel = changeLevel;
        this.readOnly = readOnly;
        this.editable = editable;
        this.inheritance = inheritance;
        this.setOnUser = setOnUser;
        this.inheritedValue = inheritedValue;
        this.value = value;
    }

    /**
     * Same as the ten-argument constructor, then attaches a pending change so the property is
     * written on save.
     */
    public UserProperty(final String templateName,
                        final String templateKey,
                        final AttributeFormatter templateType,
                        final PropertyChangeLevel changeLevel,
                        final boolean readOnly,
                        final boolean editable,
                        final PropertyInheritance inheritance,
                        final boolean setOnUser,
                        final Object inheritedValue,
                        final Object value,
                        final PropertyChange propertyChange) {
        this(templateName, templateKey, templateType, changeLevel, readOnly, editable, inheritance, setOnUser, inheritedValue, value);
        this.propertyChange = propertyChange;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public AttributeFormatter getTemplateType() {
        return templateType;
    }

    public PropertyChangeLevel getChangeLevel() {
        return changeLevel;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEditable() {
        return editable;
    }

    public PropertyInheritance getInheritance() {
        return inheritance;
    }

    public boolean isSetOnUser() {
        return setOnUser;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Setting a value alone causes no database write; the provider writes only when a
     * PropertyChange is attached as well.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    public PropertyChange getPropertyChange() {
        return propertyChange;
    }

    public void setPropertyChange(final PropertyChange propertyChange) {
        this.propertyChange = propertyChange;
    }

    public Object getInheritedValue() {
        return inheritedValue;
    }

    @Override
    public String toString() {
        return "UserProperty{" +
                "templateName='" + templateName + '\'' +
                ", templateKey='" + templateKey + '\'' +
                ", templateType=" + templateType +
                ", editable=" + editable +
                ", inheritance=" + inheritance +
                ", setOnUser=" + setOnUser +
                ", inheritedValue=" + inheritedValue +
                ", value=" + value +
                ", propertyChange=" + propertyChange +
                '}';
    }
}
