/*
 * Holds the display settings of one level, on top of the field list it extends. These are a name
 * with multi-language text, three field names, a type name, label and description texts with
 * string lists, and visibility and behaviour flags. Four per-level arrays are sized by HT_NAMES
 * and returned live by their getters, so callers change this object through them. assign copies
 * another instance's state into this one: it replaces the arrays and the cache, and refills the
 * existing name, label, description and lists in place.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Datenobjekt für Ebenen
 */
public class EtkEbenenDaten extends PartlistFieldList {
    /**
     * Sort order stored as an int. fromValue maps 0, 1 and 2 to their constants and any other
     * number, such as 7, to STANDARD.
     */
    public static enum SortType {
        BINARY(0),
        STANDARD(1),
        DIN_5007_V2(2);

        private int value;

        SortType(int value) {
            this.value = value;
        }

        public static SortType fromValue(int value) {
            switch (value) {
                case 0:
                    return BINARY;
                case 1:
                    return STANDARD;
                case 2:
                    return DIN_5007_V2;
                default:
                    return STANDARD;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Its length, four, sizes levelCounts, markers, levelOffsets and sortWeights, so adding a name
     * grows all four arrays.
     */
    public static final String[] HT_NAMES = {
            "htBauteil",
            "htBauteilMarkiert",
            "htBaugruppe",
            "htBaugruppeMarkiert"
    };

    private String name = "";
    private EtkMultiSprache multiLangName = new EtkMultiSprache();
    private String field1 = "";
    private String field2 = "";
    private String field3 = "";
    /**
     * Null until setSortType is called; assign does not copy it.
     */
    private SortType sortType;
    private String typeName = "";
    private int[] levelCounts;
    private int[] levelOffsets;
    private boolean visible = true;
    private boolean flag = false;
    private boolean[] markers;
    private int[] sortWeights;
    private HashMap cache;

    private EtkMultiSprache multiLangLabel;
    private List<String> list1;
    private EtkMultiSprache multiLangDescription;
    private List<String> list2;
    private String text;
    private boolean flag2;
    /**
     * Not copied by assign.
     */
    private boolean flag3;
    private boolean flag4 = false;
    private boolean usePartslistValues = false;
    private boolean multiLink = true;
    private boolean navigationOnSingleClick = false;

    /**
     * The four arrays start as zeros and false.
     */
    public EtkEbenenDaten() {
        levelCounts = new int[HT_NAMES.length];
        markers = new boolean[HT_NAMES.length];
        levelOffsets = new int[HT_NAMES.length];
        sortWeights = new int[HT_NAMES.length];
        cache = new HashMap();
        multiLangLabel = new EtkMultiSprache();
        list1 = new ArrayList<String>();
        multiLangDescription = new EtkMultiSprache();
        list2 = new ArrayList<String>();
    }

    /**
     * The four per-level arrays are copied, so changes to one object do not show in the other;
     * the cache is shallow-cloned and the lists are copied element by element.
     */
    public void assign(EtkEbenenDaten toDataObject) {
        super.assign(toDataObject);
        name = toDataObject.name;
        // Copies into this object's current EtkMultiSprache, so an instance handed in through
        // setMultiLangName is changed as well.
        multiLangName.assign(toDataObject.multiLangName);
        field1 = toDataObject.field1;
        field2 = toDataObject.field2;
        field3 = toDataObject.field3;
        typeName = toDataObject.typeName;
        flag = toDataObject.flag;
        levelCounts = toDataObject.levelCounts.clone();
        levelOffsets = toDataObject.levelOffsets.clone();
        markers = toDataObject.markers.clone();
        sortWeights = toDataObject.sortWeights.clone();
        visible = toDataObject.visible;
        cache = (HashMap)toDataObject.cache.clone();
        flag4 = toDataObject.flag4;

        multiLangLabel.assign(toDataObject.multiLangLabel);
        // Clears and refills the current list, so a list handed in through setList1 is overwritten
        // too; the same holds for list2.
        list1.clear();
        list1.addAll(toDataObject.list1);

        multiLangDescription.assign(toDataObject.multiLangDescription);
        list2.clear();
        list2.addAll(toDataObject.list2);
        text = toDataObject.text;
        flag2 = toDataObject.flag2;
        usePartslistValues = toDataObject.usePartslistValues;
        multiLink = toDataObject.multiLink;
        navigationOnSingleClick = toDataObject.navigationOnSingleClick;
    }

    public void setSortType(SortType value) {
        sortType = value;
    }

    /**
     * Looks up typeName among the non-usage fields. setSheetIndexField writes the same typeName,
     * and an empty name finds nothing and gives null.
     */
    public SingleFieldColumn getTypeBinding() {
        return findByName(typeName, false);
    }

    public void setMultiLangName(EtkMultiSprache multiLangName) {
        this.multiLangName = multiLangName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField3() {
        return field3;
    }


    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public EtkMultiSprache getMultiLangLabel() {
        return multiLangLabel;
    }

    public void setMultiLangLabel(EtkMultiSprache multiLangLabel) {
        this.multiLangLabel = multiLangLabel;
    }

    public void setList1(List<String> list1) {
        this.list1 = list1;
    }

    public List<String> getList1() {
        return list1;
    }

    public EtkMultiSprache getMultiLangDescription() {
        return multiLangDescription;
    }

    public void setMultiLangDescription(EtkMultiSprache multiLangDescription) {
        this.multiLangDescription = multiLangDescription;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<String> getList2() {
        return list2;
    }

    public void setList2(List<String> list2) {
        this.list2 = list2;
    }

    /**
     * These getters return the live arrays, so writes into them change this object directly.
     */
    public int[] getLevelCounts() {
        return levelCounts;
    }

    public int[] getLevelOffsets() {
        return levelOffsets;
    }

    public boolean[] getMarkers() {
        return markers;
    }

    public int[] getSortWeights() {
        return sortWeights;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isFlag3() {
        return flag3;
    }

    public void setFlag3(boolean flag3) {
        this.flag3 = flag3;
    }

    /**
     * Each name is removed once by field index and once by name lookup.
     */
    public void removeFields(List<String> fieldNames) {
        // A name that neither lookup finds is skipped. The second lookup runs after the first
        // removal, so it sees the shifted positions.
        for (String fieldName : fieldNames) {
            int pos = indexOfField(fieldName);
            if (pos >= 0) {
                removeFieldAt(pos);
            }
            pos = indexOfField(fieldName, true, false);
            if (pos >= 0) {
                removeFieldAt(pos);
            }
        }
    }

    public void setFlag4(boolean value) {
        flag4 = value;
    }

    /**
     * Feld, das den Blattindex der Zeichnung enthält (Konfiguration "BlattIndexFeld")
     */
    public void setSheetIndexField(String sheetIndexField) {
        // Shares typeName with setTypeName, so whichever setter runs last decides the field that
        // getTypeBinding finds.
        this.typeName = sheetIndexField;
    }

    /**
     * Werte aus der Stückliste verwenden (Konfiguration "UsePartslistValues")
     */
    public void setUsePartslistValues(boolean usePartslistValues) {
        this.usePartslistValues = usePartslistValues;
    }

    /**
     * Ein Hotspot darf auf mehrere Stücklisteneinträge verweisen (Konfiguration "isMultiLink")
     */
    public void setMultiLink(boolean multiLink) {
        this.multiLink = multiLink;
    }

    /**
     * Navigation schon bei einfachem Klick (Konfiguration "NavigationOnSingleClick")
     */
    public void setNavigationOnSingleClick(boolean navigationOnSingleClick) {
        this.navigationOnSingleClick = navigationOnSingleClick;
    }

    public boolean isFlag4() {
        return flag4;
    }
}
