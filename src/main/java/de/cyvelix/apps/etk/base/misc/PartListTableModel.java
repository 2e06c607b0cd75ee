/*
 * Wraps a field display layout as a table model and, when asked, chooses the pinned columns for
 * it. The static helpers decide for each field whether it is hidden, from its visibility,
 * RestrictionRegistry and, for PREISE fields, the project's price visibility. They then filter
 * lists or copies of sections by that test.
 */
package de.cyvelix.apps.etk.base.misc;

import de.cyvelix.apps.etk.base.config.partlist.FieldDisplayLayout;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Modell für die Partliste, welche die Spaltendefinitionen enthält.
 */
public class PartListTableModel extends ResponsiveTableBuilder {

    /**
     * Shared with the caller and not copied, so pinned fields the constructor chooses are written
     * into the caller's layout.
     */
    protected FieldDisplayLayout sectionConfig;

    public PartListTableModel(FieldDisplayLayout sectionConfig) {
        this(sectionConfig, false);
    }

    public PartListTableModel(FieldDisplayLayout sectionConfig, boolean useConfigPreferredFields) {
        this.sectionConfig = sectionConfig;
        // Pinned fields are chosen only when requested and when none are configured; the result is
        // written back through setPinnedFields.
        if (useConfigPreferredFields && this.sectionConfig.getPinnedFields().isEmpty()) {
            List<SingleFieldColumn> newPinnedFields = new ArrayListEx<>();
            SingleFieldColumn textNoField = null;
            SingleFieldColumn matNoField = null;
            List<SingleFieldColumn> additionalFields = new ArrayListEx<>(2);
            int maxCount = 2;
            // With maxCount 2, display fields [POS, M_TEXTNR, NAME, M_MATNR] give [M_TEXTNR,
            // M_MATNR], and [POS, M_MATNR, NAME] give [M_MATNR, POS]. When neither MAT field is
            // present, the first two fields are pinned. Fields after both MAT fields are found are
            // not looked at.
            for (SingleFieldColumn entry : this.sectionConfig.getDisplayFields()) {
                // Suche beenden, sobald Text- und Materialnummer gefunden wurden
                if ((textNoField != null) && (matNoField != null)) {
                    break;
                }
                String fieldName = entry.getKey().getName();
                if (fieldName.equals(SqlNameUtils.join("MAT", "M_TEXTNR"))) {
                    textNoField = entry;
                } else if (fieldName.equals(SqlNameUtils.join("MAT", "M_MATNR"))) {
                    matNoField = entry;
                } else {
                    if (additionalFields.size() < maxCount) {
                        additionalFields.add(entry);
                    }
                }
            }
            // Reihenfolge: 1. Textnummer, 2. Materialnummer, 3. Andere
            if (textNoField != null) {
                newPinnedFields.add(textNoField);
            }
            if (matNoField != null) {
                newPinnedFields.add(matNoField);
            }
            if ((newPinnedFields.size() < maxCount) && !additionalFields.isEmpty()) {
                int fillCount = Math.max(maxCount - newPinnedFields.size(), 0); // nur auffuellen, wenn noch priorisierte Spalten frei sind
                fillCount = Math.min(fillCount, additionalFields.size()); // nur soviele Elemente hinzufuegen, wie es gibt, sonst IndexOutOfBounds!
                for (int i = 0; i < fillCount; i++) {
                    newPinnedFields.add(additionalFields.get(i));
                }
            }
            this.sectionConfig.setPinnedFields(newPinnedFields);
        }
    }

    public List<SingleFieldColumn> getFieldInfos() {
        return sectionConfig.getDisplayFields();
    }

    public List<SingleFieldColumn> getPreferredFields() {
        return sectionConfig.getPinnedFields();
    }

    public int getFieldCount() {
        return sectionConfig.getVisibleCount();
    }

    /**
     * Returns false for both a null and an empty list.
     */
    public boolean hasPreferredFields() {
        if ((getPreferredFields() == null) || getPreferredFields().isEmpty()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Gibt eine neue Liste mit allen Feldern aus {@code fields} zurück, die nicht versteckt sind.
     */
    public static List<SingleFieldColumn> removeHiddenFields(EtkProject project, List<SingleFieldColumn> fields) {
        // The input list is left unchanged.
        List<SingleFieldColumn> removedFields = new ArrayList<>();
        for (SingleFieldColumn field : fields) {
            if (!isHiddenField(field, project)) {
                removedFields.add(field);
            }
        }
        return removedFields;
    }

    /**
     * Works on a copy made with assign and removes from the end, so removing index i does not
     * shift entries still to be checked.
     */
    public static SectionInfoList removeHiddenFieldsFromSection(EtkProject project, SectionInfoList convertSectionInfoListToRelatedInfoForAllTables) {
        SectionInfoList result = new SectionInfoList();
        result.assign(convertSectionInfoListToRelatedInfoForAllTables);
        for (int i = result.getFields().size() - 1; i >= 0; i--) {
            if (isHiddenField(result.getFields().get(i), project)) {
                result.removeFieldAt(i);
            }
        }
        return result;
    }

    /**
     * A field counts as shown only when isRestrictedField returns true for it. A shown field from
     * the PREISE table also needs project.isPriceVisible(), and every other field is hidden.
     */
    public static boolean isHiddenField(SingleFieldColumn field, EtkProject project) {
        if (isRestrictedField(field, project)) {
            if (!SqlNameUtils.hasFirstPart(field.getKey().getName(), "PREISE")) {
                return false;
            }
            if (project.isPriceVisible()) {
                return false;
            }
        }
        return true;
    }


    private static boolean isRestrictedField(SingleFieldColumn field, EtkProject project) {
        // True only for a visible field whose name RestrictionRegistry.filterEntries accepts for
        // the project.
        if (field.isVisible() && RestrictionRegistry.getInstance().filterEntries(field.getKey().getName(), project)) {
            return true;
        }
        return false;
    }

}
