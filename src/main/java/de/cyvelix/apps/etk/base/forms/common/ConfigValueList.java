/*
 * Combo box that keeps a second list, items2, holding a stored value for each displayed item at
 * the same index, so getSelectedValue and setSelectedValue translate between selection indices and
 * stored values. The loaders first try the project's enum configuration for a table field or enum
 * reference and render it through buildItems. When that yields no items, they fall back to
 * TextTokenLoader token lists. Each loader clears both lists first and selects index 0 at the end.
 * removeItemAt, clearItems, insertItem and appendItem change both lists together so their indices
 * stay aligned.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.db.enumcache.EnumEntry;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumEntryMap;
import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class ConfigValueList extends ResponsiveComboBox<String> implements ValueControl {
    protected boolean initialized;
    protected boolean includeEmpty;

    private boolean hideEmpty;
    private List<String> items2 = new ArrayList<String>();
    /**
     * Enum entries of the last enum-based load; buildItems renders these and returns at once while
     * the field is null.
     */
    private Collection<EnumEntry> entries;
    private boolean rawDisplay;


    public static ConfigValueList create(ValueComboBox fromControl) {
        ConfigValueList result = new ConfigValueList();
        copyFromComboBox(fromControl, result);
        result.clearItems();


        String icon;

        int i = 0;
        // Each value key pairs with the item text at the same index, passed on as display text;
        // keys beyond the item count use the key itself, e.g. keys [A,B,C] with items [x,y] give
        // x, y, C.
        for (String value : fromControl.getValueKeys()) {
            if (i < fromControl.getItemCount()) {
                icon = fromControl.getItemAt(i);
            } else {
                icon = value;
            }

            result.appendItem(value, icon);
            i++;
        }

        result.setSelectedValue(fromControl.getSelectedValue());

        return result;
    }

    @Override
    public void removeItemAt(int index) {
        super.removeItemAt(index);
        // Removes the matching stored value so items2 stays aligned with the combo box items.
        removeItem(index);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        items2.clear();
    }

    public boolean isHideEmpty() {
        return hideEmpty;
    }

    @Override
    public void setSkipEmpty(boolean hideEmpty) {
        this.hideEmpty = hideEmpty;
    }

    public String getItem2(int index) {
        // Out-of-range indices, such as -1 when nothing is selected, yield "" instead of throwing.
        if ((index >= 0) && (index < items2.size())) {
            return items2.get(index);
        }

        return "";
    }

    public int indexOfItem(String item) {
        return items2.indexOf(item);
    }


    /**
     * Returns false here; when true, buildItems prepends no blank entry and skips entries with an
     * empty token, and loadFromProject drops a leading blank token entry.
     */
    protected boolean hasEmptyOption() {
        return false;
    }

    public List<String> getItems2() {
        return items2;
    }

    public void removeItem(int index) {
        items2.remove(index);
    }

    /**
     * Füllt die Combobox mit den Werten der Aufzählung des Feldes, wenn diese vorhanden sind. Ansonsten werden die Token der Konstanten in die Liste aufgenommen und in der
     * übergebenen Sprache angezeigt.
     *
     * @param sortTextList Einträge nach ihrem Text sortieren
     */
    public void loadFromProject(EtkProject project, String tableName, String fieldName, String language, boolean sortTextList) {
        clearItems();
        // The config item keyed by the combined table and field name names the enum; an empty
        // reference goes straight to the token fallback.
        String enumRef = project.getDatabase2().getConfigItemValue(SqlNameUtils.makeTableAndFieldName(tableName, fieldName));
        if (StringUtil.allNonEmpty(enumRef)) {
            EnumEntryMap enumEntryMap = project.getDatabase2().getConfigItem(enumRef);
            if (enumEntryMap != null) {
                ArrayListEx<EnumEntry> enumValues = new ArrayListEx<>(enumEntryMap.values());
                if (sortTextList) {
                    // Sorts by Utils.toSortKey of the text in the requested language, whereas
                    // loadEntriesFiltered compares the raw texts.
                    enumValues.sort(Comparator.comparing(o -> Utils.toSortKey(o.getTexts().getText(language))));
                }
                entries = enumValues;
                buildItems(project, language, false);
            }
        }
        // Also reached when the enum exists but hideEmpty filtered out every entry.
        if (getItemCount() <= 0) {
            // Wenn keine Werte aus der Aufzählung geholt werden konnten, mit Konstanten arbeiten
            List<String> displayList = new ArrayList<String>();
            TextTokenLoader.fillTokenListsForColumn(project, tableName, fieldName, language, displayList, items2, hideEmpty, usesTokenValues(), false, sortTextList);
            // The loader fills displayList and items2 in parallel, so a leading blank must be
            // removed from both at index 0.
            if (hasEmptyOption() && !displayList.isEmpty() && displayList.get(0).isEmpty()) { // remove empty entry
                displayList.remove(0);
                items2.remove(0);
            }
            for (String display : displayList) {
                addText(display);
            }
        }
        if (getItemCount() > 0) {
            setSelectedIndex(0);
        }
    }

    public void loadEntries(EtkProject project, String enumRef, String language) {
        loadEntriesFiltered(project, enumRef, language, false, false);
    }

    public void loadEntriesFiltered(EtkProject project, String enumRef, String language, boolean onlyWithText,
                                    boolean fillWithoutEmpty) {
        clearItems();
        EnumEntryMap enumValues = project.getDatabase2().getConfigItem(enumRef);
        if (enumValues != null) {
            ArrayListEx<EnumEntry> enumList = new ArrayListEx<>(enumValues.values());
            // fillWithoutEmpty both sorts the enum entries by raw text and sets two of the
            // loader's flags in the fallback branch.
            if (fillWithoutEmpty) {
                enumList.sort(Comparator.comparing(o -> o.getTexts().getText(language)));
            }
            entries = enumList;
            buildItems(project, language, onlyWithText);
        } else {
            List<String> tempDisplayText = new ArrayList<String>();
            TextTokenLoader.fillTokenListsForValue(project, enumRef, language, tempDisplayText, items2, hideEmpty, !fillWithoutEmpty, fillWithoutEmpty, includeEmpty);
            for (String display : tempDisplayText) {
                addText(display);
            }
        }
        if (getItemCount() > 0) {
            setSelectedIndex(0);
        }
    }

    public void setItemsWithBlank(List<String> values) {
        clearItems();
        // Inserts into the caller's own list, so the list must support add; an unmodifiable list
        // throws UnsupportedOperationException.
        values.add(0, "");

        for (String value : values) {
            addText(value);
            items2.add(value);
        }

        if (values.size() > 0) {
            setSelectedIndex(0);
        }
    }

    private void buildItems(EtkProject project, String language, boolean includeTokenInDisplayText) {
        if (entries == null) {
            return;
        }
        ArrayListEx<EnumEntry> enumList = new ArrayListEx<>();
        // The blank entry (empty token, empty texts, icon flag "0") is prepended only to a
        // non-empty list when neither hasEmptyOption nor hideEmpty applies.
        if (!entries.isEmpty() && !hasEmptyOption() && !hideEmpty) {
            enumList.add(new EnumEntry("", new EtkMultiSprache(), "0", null));
        }
        enumList.addAll(entries);
        for (EnumEntry enumEntry : enumList) {
            String displayText = enumEntry.getTexts().getTextByNearestLanguage(language, project.getFallbackLanguages());
            // Appends the token in parentheses: text "Red" with token "R" gives "Red (R)", and
            // empty text gives "(R)"; nothing is appended when both are empty.
            if (includeTokenInDisplayText && !(displayText.isEmpty() && enumEntry.getToken().isEmpty())) {
                if (!displayText.isEmpty()) {
                    displayText = displayText + " ";
                }
                displayText = displayText + "(" + enumEntry.getToken() + ")";
            }
            if ((hasEmptyOption() && enumEntry.getToken().isEmpty()) || (hideEmpty && displayText.isEmpty())) {
                continue;
            }
            // An empty icon flag means mode 0; a non-numeric flag makes Integer.valueOf throw
            // NumberFormatException.
            int mode = enumEntry.getShowIconFlag().isEmpty() ? 0 : Integer.valueOf(enumEntry.getShowIconFlag());
            ImageResource2 icon = enumEntry.getIcon().getImage();
            // Unless rawDisplay is set, mode 0 drops the icon, mode 1 drops the text, and any
            // other mode shows both.
            if (!rawDisplay) {
                switch (mode) {
                    case 0:
                        icon = null;
                        break;
                    case 1:
                        displayText = "";
                        break;
                    default:
                        break;
                }
            }
            addItemWithImage(enumEntry.getToken(), displayText, icon);
            // The stored value is the token, wrapped by SoEnumList.wrapSoe when usesTokenValues is
            // true; the same flag is passed to splitSoeList in setSelectedValue.
            if (usesTokenValues()) {
                items2.add(SoEnumList.wrapSoe(enumEntry.getToken()));
            } else {
                items2.add(enumEntry.getToken());
            }
        }
    }

    public boolean isRawDisplay() {
        return rawDisplay;
    }

    public void setRawDisplay(boolean rawDisplay) {
        this.rawDisplay = rawDisplay;
    }

    public boolean usesTokenValues() {
        return false;
    }

    protected void selectFirstItem() {
        setSelectedIndex(0);
    }

    @Override
    public String getSelectedValue() {
        return getItem2(getSelectedIndex());
    }

    @Override
    public void setSelectedValue(String value) {
        // With no items the selection is cleared to -1, so getSelectedValue then returns "".
        if (getItemCount() == 0) {
            setSelectedIndex(-1);
        } else {
            // The value may hold several options; each one found in items2 is selected, unknown
            // ones are ignored, and if none matches, the first item is selected.
            List<String> selectedOptions = SoEnumList.splitSoeList(value, usesTokenValues(), false);
            List<Integer> selectedIndices = new ArrayList<Integer>();
            for (String option : selectedOptions) {
                int idx = indexOfItem(option);
                if (idx > -1) {
                    selectedIndices.add(idx);
                }
            }
            if (selectedIndices.isEmpty()) {
                selectFirstItem();
            } else {
                setSelectedIndices(Utils.toIntArray(selectedIndices));
            }
        }
    }

    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    /**
     * pos indexes both lists, so it must lie between 0 and the current item count for List.add.
     */
    public void insertItem(String value, String display, ImageResource2 icon, int pos, boolean additional) {
        addItemWithOptions(value, display, icon, pos, additional);
        getItems2().add(pos, value);
    }

    public void appendItem(String value, String display) {
        // Appending at the current item count puts the new stored value at the same index as the
        // new item.
        int pos = getItemCount();
        addItemWithOptions(value, display, null, pos, false);
        getItems2().add(pos, value);
    }
}
