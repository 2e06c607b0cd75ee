package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;

/**
 * {@link de.cyvelix.util.misc.observer.ObserverEvent}, das gefeuert wird, wenn sich die Spaltenfilter oder die Konfiguration
 * der Stücklisten-Tabelle geändert haben.
 */
public class AssemblyListFormConfigurationChangedEvent extends EtkEvent {

    protected enum TYPE {
        TABLE_COLUMN_FILTER_CHANGED,
        TABLE_CONFIGURATION_CHANGED
    }

    private TYPE changeType;
    private String text;

    /**
     * Liefert eine neue Instanz für den Change-Type {@code TYPE#TABLE_COLUMN_FILTER_CHANGED}.
     */
    public static AssemblyListFormConfigurationChangedEvent createTableColumnFilterChanged(BaseForm sender, String columnName) {
        return new AssemblyListFormConfigurationChangedEvent(sender, TYPE.TABLE_COLUMN_FILTER_CHANGED, columnName);
    }

    /**
     * Liefert eine neue Instanz für den Change-Type {@code TYPE#TABLE_CONFIGURATION_CHANGED}.
     */
    public static AssemblyListFormConfigurationChangedEvent createTableConfigurationChanged(BaseForm sender, String customName) {
        return new AssemblyListFormConfigurationChangedEvent(sender, TYPE.TABLE_CONFIGURATION_CHANGED, customName);
    }

    /**
     * What text holds depends on changeType: a column name for filter changes, a custom name for
     * configuration changes.
     */
    public AssemblyListFormConfigurationChangedEvent(BaseForm sender, TYPE changeType, String text) {
        super(sender);
        this.changeType = changeType;
        this.text = text;
    }

    /**
     * If changeType is null, both this check and isTableConfigurationChanged return false.
     */
    public boolean isTableColumnFilterChanged() {
        return changeType == TYPE.TABLE_COLUMN_FILTER_CHANGED;
    }

    public boolean isTableConfigurationChanged() {
        return changeType == TYPE.TABLE_CONFIGURATION_CHANGED;
    }

    public String getText() {
        return text;
    }
}
