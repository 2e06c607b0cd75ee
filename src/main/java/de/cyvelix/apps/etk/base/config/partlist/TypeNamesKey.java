/*
 * Key of a typed column, made of two table-field names, one for mechanic and one for EDocu.
 * getKeyName returns the mechanic name, and getSecondaryName returns the EDocu name.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.framework.modules.config.ConfigBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Schlüssel für eine Typspalte
 *
 */
public class TypeNamesKey implements PartListKey {
    /**
     * Both parts are created in the constructor; copyKey and loadKey only rename them.
     */
    protected TableFieldKey mechanicKey;
    protected TableFieldKey edocuKey;

    /**
     * Konstruktor
     */
    public TypeNamesKey() {
        mechanicKey = new TableFieldKey();
        edocuKey = new TableFieldKey();
    }

    @Override
    public String getKeyName() {
        return mechanicKey.getName();
    }

    @Override
    public String getSecondaryName() {
        return edocuKey.getName();
    }

    /**
     * Always returns two entries in the order mechanic, EDocu, including empty names.
     */
    public List<String> getAllNames() {
        List<String> names = new ArrayList<>();
        names.add(mechanicKey.getName());
        names.add(edocuKey.getName());
        return names;
    }

    @Override
    public boolean isSameKey(PartListKey src) {
        // Both names must match ignoring case; src has to be a TypeNamesKey, or the cast throws.
        return (mechanicKey.getName().equalsIgnoreCase(((TypeNamesKey)src).mechanicKey.getName()))
                && (edocuKey.getName().equalsIgnoreCase(((TypeNamesKey)src).edocuKey.getName()));
    }

    @Override
    public void copyKey(PartListKey src) {
        mechanicKey.setName(((TypeNamesKey)src).mechanicKey.getName());
        edocuKey.setName(((TypeNamesKey)src).edocuKey.getName());
    }

    @Override
    public void loadKey(ConfigBase cb, String XPath) {
        // A missing entry loads as an empty name.
        mechanicKey.setName(cb.getString(XPath + "/TypName/Mechanik", ""));
        edocuKey.setName(cb.getString(XPath + "/TypName/EDocu", ""));
    }

    @Override
    public List<String> getTableNames() {
        // Parts with neither a table nor a field are skipped. For example, a mechanic name A.X
        // with an empty EDocu name gives the list [A].
        List<String> table_names = new ArrayList<>();
        if (mechanicKey.hasTableOrField()) {
            table_names.add(mechanicKey.getTableName());
        }
        if (edocuKey.hasTableOrField()) {
            table_names.add(edocuKey.getTableName());
        }
        return table_names;
    }

}
