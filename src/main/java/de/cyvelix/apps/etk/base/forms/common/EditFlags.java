/*
 * Ten public boolean switches with no logic or validation; each stays false, Java's default, until
 * a caller sets it.
 */
package de.cyvelix.apps.etk.base.forms.common;

/**
 * Container Klasse für Steuerungs-Flags
 */
public class EditFlags {

    public boolean hidden;
    public boolean required;
    public boolean searchable;
    public boolean sortable;
    public boolean multiline;
    public boolean cached;
    public boolean readOnlyFlag;
    public boolean mandatory;
    public boolean visibleFlag;
    public boolean indexed;

}
