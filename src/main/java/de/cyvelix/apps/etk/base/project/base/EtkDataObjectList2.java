package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.framework.utils.NotImplementedLog;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;

/**
 * Liste von {@link EtkDataObject}s, deren Einträge über Namen unterschieden werden
 */
public abstract class EtkDataObjectList2 extends ArrayList<EtkDataObject> {

    /**
     * Both constructors leave the list empty.
     */
    public EtkDataObjectList2() {

    }

    /**
     * The compareListsOnEdit flag is accepted but not stored or used.
     */
    public EtkDataObjectList2(boolean compareListsOnEdit) {
    }

    /**
     * Liefert true, falls irgendein Eintrag den Namen {@code name} besitzt.
     */
    public boolean containsName(String name) {
        // Compares every entry's name by equals, so getName must not return null for any index
        // below size(). An empty list yields false.
        boolean result = false;
        for (int z = 0; z < this.size(); z++) {
            String curName = getName(z);
            if (curName.equals(name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Erzeugt einen neuen, in dieser Liste noch nicht vergebenen Namen
     */
    public String generateName() {
        // Tries the name for size()+1 first; with 3 entries that is "@0004". If that name is
        // taken, it counts up from 1 ("@0001", "@0002", ...) and returns the first free one. This
        // always ends, because at most size() names can be in use.
        int index = 0;
        String result = "";
        result = formatName(size() + 1);
        if (containsName(result)) {
            do {
                index++;
                result = formatName(index);
            } while (containsName(result));
        }
        return result;
    }

    // TODO: Diese beiden Methoden müssen noch portiert werden
    protected void onBeforeEdit(ValueHolder<Boolean> editHandled) {
        // Edit-relevante Methoden für Substitution portieren
        NotImplementedLog.logNotImplemented("Edit-relevante Methoden für die Substitution portieren");
    }

    // TODO: Diese beiden Methoden müssen noch portiert werden
    protected void onAfterEdit(ValueHolder<Boolean> editHandled) {
        // Only logs; this method and onBeforeEdit leave editHandled unchanged.
        NotImplementedLog.logNotImplemented("Edit-relevante Methoden für die Substitution portieren");
    }

    protected String formatName(int index) {
        return "@" + StringUtil.padLeft(String.valueOf(index), '0', 4);
    }

    /**
     * Must return the name of the entry at the given position, for 0 <= index < size(). Both
     * containsName and generateName depend on it.
     */
    protected abstract String getName(int index);
}
