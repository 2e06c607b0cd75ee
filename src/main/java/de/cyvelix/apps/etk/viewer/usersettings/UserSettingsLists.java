/*
 * Keeps named lists of MultiDisplayField entries, each with a name, an active flag, a position and
 * a field list. setActive, deactivateAll and updateElement mark which entry of a list is current.
 * Lookups compare entry names with equals inside the list stored under settingsName. A missing
 * list makes readers return null, an empty result or false. Elements are appended through
 * addToList, which creates lists on demand; save writes everything inside a config transaction
 * under baseKey/Key0, and load rebuilds the lists from the same layout.
 */
package de.cyvelix.apps.etk.viewer.usersettings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Enthaelt benannte Listen mehrmals vergebbarer Konfigurationsdaten.
 */
public class UserSettingsLists extends LinkedHashMap<String, LinkedList<MultiDisplayField>> {

    private EtkUserSettings userSettings;
    private EtkAppConfig configStore;

    /**
     * Takes the user settings and project config from the project.
     */
    public UserSettingsLists(EtkProject project) {
        this(project.getUserSettings(), project.getProjectConfig());
    }

    protected UserSettingsLists(EtkUserSettings userSettings, EtkAppConfig configStore) {
        this.userSettings = userSettings;
        this.configStore = configStore;
    }

    /**
     * Returns the first active entry in list order, or null when the list is missing or has no
     * active entry.
     */
    public MultiDisplayField getActiveElement(String settingsName) {
        LinkedList<MultiDisplayField> list = get(settingsName);
        if (Utils.isNotEmptyCollection(list)) {
            for (MultiDisplayField item : list) {
                if (item.isActive()) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getActiveValue(String settingsName) {
        MultiDisplayField activeElement = getActiveElement(settingsName);
        if (activeElement != null) {
            return activeElement.getName();
        }
        return "";
    }

    /**
     * Every flag is cleared before comparing, so afterwards only entries named value are active.
     * With duplicate names, all matches are active and the last is returned; with no match, null
     * is returned and the whole list ends up inactive.
     */
    public MultiDisplayField setActive(String settingsName, String value) {
        MultiDisplayField activatedList = null;
        LinkedList<MultiDisplayField> list = get(settingsName);
        if (Utils.isNotEmptyCollection(list)) {
            for (MultiDisplayField item : list) {
                item.setActive(false);
                if (item.getName().equals(value)) {
                    item.setActive(true);
                    activatedList = item;
                }
            }
        }
        return activatedList;
    }

    /**
     * Entfernt die aktive Markierung vom allen Elementen in der entsprechenden Liste
     */
    public void deactivateAll(String settingsName) {
        LinkedList<MultiDisplayField> list = get(settingsName);
        if (Utils.isNotEmptyCollection(list)) {
            for (MultiDisplayField item : list) {
                item.setActive(false);
            }
        }
    }

    /**
     * Always returns a new list, which is empty when settingsName has no entries.
     */
    public List<String> getValues(String settingsName) {
        List<String> result = new ArrayListEx<String>();
        LinkedList<MultiDisplayField> list = get(settingsName);
        if (Utils.isNotEmptyCollection(list)) {
            for (MultiDisplayField item : list) {
                result.add(item.getName());
            }
        }
        return result;
    }

    /**
     * Speichert den Wert {@code newValue} fuer den Schlüssel {@code settingsName} unter dem bisherigen Namen {@code value}
     */
    public boolean updateValue(String settingsName, String value, String newValue) {
        boolean result = false;
        // A null or empty new name is rejected before any lookup, so no entry can be renamed to an
        // empty name.
        if ((newValue == null) || newValue.isEmpty()) {
            return result;
        }
        LinkedList<MultiDisplayField> list = get(settingsName);
        if (Utils.isNotEmptyCollection(list)) {
            // Only the first entry with the old name is renamed.
            for (MultiDisplayField item : list) {
                if (item.getName().equals(value)) {
                    item.setName(newValue);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public void addElement(String settingsName, String title, int position, boolean active) {
        MultiDisplayField item = new MultiDisplayField(userSettings, configStore);
        item.setName(title);
        item.setActive(active);
        item.setPosition(position);
        // The item is appended at the end; its position value is stored on the item but not used
        // here to order the list.
        addToList(settingsName, item);
        if (active) {
            // Activating through setActive clears the flag on every differently named entry, so
            // the new element becomes the active one.
            setActive(settingsName, title);
        }
    }

    public boolean removeElement(String settingsName, String name) {
        MultiDisplayField item = findElement(settingsName, name);
        if ((item != null) && removeFromList(settingsName, item)) {
            // After a successful removal, no entry in that list stays active.
            deactivateAll(settingsName);
            return true;
        } else {
            return false;
        }
    }

    public MultiDisplayField findElement(String settingsName, String name) {
        LinkedList<MultiDisplayField> list = get(settingsName);
        if (Utils.isNotEmptyCollection(list)) {
            for (MultiDisplayField item : list) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void updateElement(String settingsName, String title, List<SingleFieldColumn> fields, int position) {
        MultiDisplayField item = findElement(settingsName, title);
        // An unknown title gets a new entry appended, so this method both creates and overwrites
        // entries.
        if (item == null) {
            item = new MultiDisplayField(userSettings, configStore);
            addToList(settingsName, item);
        }
        item.clear();
        List<String> arr = new ArrayListEx<String>();
        for (SingleFieldColumn column : fields) {
            // Only visible columns are recorded as field names, in their current order.
            if (column.isVisible()) {
                arr.add(toFieldName(column));
            }
        }
        // Name, activation, fields and position are applied only when this check on title passes;
        // item.clear() has already run either way.
        if (StringUtil.allNonEmpty(new String[]{ title })) {
            item.setName(title);
            deactivateAll(settingsName);
            item.setActive(true);
            item.setFields(settingsName, arr);
            item.setPosition(position);
        }
    }


    protected String toFieldName(SingleFieldColumn column) {
        return SqlNameUtils.makeFieldName(column.getKey().getName(), column.isUsageField());
    }


    protected void save(String baseKey) {
        configStore.beginTransaction();
        try {
            String name = StringUtil.concatPath(baseKey, "/Key0");
            configStore.setIntAttribute(name, "Count", this.size());
            int i = 0;
            for (String s : this.keySet()) {
                // Each list is written to baseKey/Key0/Settings<i> with its name and element
                // count, and element j to Settings<i>/Elem<j>; i follows insertion order.
                name = StringUtil.concatPath(baseKey, "/Key0") + "/Settings" + i;
                configStore.setString(name, "Name", s);
                LinkedList<MultiDisplayField> l = get(s);
                configStore.setIntAttribute(name, "Count", l.size());
                for (int j = 0; j < l.size(); j++) {
                    String name2 = name + "/Elem" + j;
                    MultiDisplayField md = l.get(j);
                    md.saveTo(configStore, name2);
                }
                i++;
            }
            configStore.commitTransaction();
        } catch (Throwable e) {
            // Any failure rolls back the whole save before the exception is rethrown.
            configStore.rollbackTransaction();
            throw e;
        }
    }


    protected void load(String baseKey) {
        String name = StringUtil.concatPath(baseKey, "/Key0");
        int keyCount = configStore.getIntAttribute(name, "Count", 0);
        for (int i = 0; i < keyCount; i++) {
            name = StringUtil.concatPath(baseKey, "/Key0") + "/Key" + i;
            configStore.getString(name, "Name", "");
            name = StringUtil.concatPath(baseKey, "/Key0") + "/Settings" + i;
            // Reads the element count and list name from the same Settings<i> node that save
            // wrote.
            int elemCount = configStore.getIntAttribute(name, "Count", 0);
            String listName = configStore.getString(name, "Name", "");
            for (int j = 0; j < elemCount; j++) {
                name = StringUtil.concatPath(baseKey, "/Key0") + "/Settings" + i + "/Elem" + j;
                MultiDisplayField md = new MultiDisplayField(userSettings, configStore);
                md.loadFrom(configStore, name);
                // Entries are appended, so loading into a non-empty instance adds to the existing
                // lists instead of replacing them.
                addToList(listName, md);
            }
        }
    }

    private void addToList(String settingsName, MultiDisplayField item) {
        LinkedList<MultiDisplayField> list = get(settingsName);
        // A fresh list is put whenever Utils.isNotEmptyCollection rejects the current one, for
        // example when no list exists yet.
        if (!Utils.isNotEmptyCollection(list)) {
            list = new LinkedList<MultiDisplayField>();
            put(settingsName, list);
        }
        list.add(item);
    }

    private boolean removeFromList(String settingsName, MultiDisplayField item) {
        LinkedList<MultiDisplayField> list = get(settingsName);
        if (Utils.isNotEmptyCollection(list)) {
            // Returns whether the list changed; without a list the result is false.
            return list.remove(item);
        }
        return false;
    }


}
