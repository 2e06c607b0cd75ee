package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Container für EDocu Sections
 */
public class SectionInfoList extends FieldList<EtkSectionInfo> {

    public SectionInfoList() {
        super(EtkSectionInfo.class);
    }

    public List<SingleFieldColumn> copyFields() {
        return new ArrayList<>(getFields());
    }

    @Override
    protected void loadFields(EtkAppConfig config) {
        for (int i = 0; i < getFields().size(); i++) {
            getField(i).applyConfig(config);
        }
    }

    /**
     * Methode liefert die EtkSectionInfos zu den Anzeigefeldern bezüglich des Flags usedOnly
     *
     * @param project  das Projekt
     * @param usedOnly wahr: alle Anzeigefelder, falsch: nur die angehefteten Felder
     * @return gibt eine Liste der EtkSectionInfos zurück
     */
    public List<EtkSectionInfo> getDisplaySectionInfos(EtkProject project, boolean usedOnly) {
        // Each call builds a new layout from a copy of the sections, with visible count 0.
        FieldDisplayLayout layout = new FieldDisplayLayout(project, copyFields(), 0);
        List<SingleFieldColumn> fields;
        // Despite its name, usedOnly=true returns all display fields and false returns only the
        // pinned ones.
        if (usedOnly) {
            fields = layout.getDisplayFields();
        } else {
            fields = layout.getPinnedFields();
        }
        List<EtkSectionInfo> sectionInfos = new ArrayList<>();
        for (SingleFieldColumn field : fields) {
            EtkSectionInfo sectionInfo = findSectionInfo(field);
            if (sectionInfo == null) {
                // Every display field must map back to a section info of this list, otherwise this
                // fails.
                throw new RuntimeException("Error: EtkSectionInfos.getDisplayFields: displayField not found with method getEtkSectionInfoField()");
            }
            sectionInfos.add(sectionInfo);
        }
        return sectionInfos;
    }

    private EtkSectionInfo findSectionInfo(SingleFieldColumn field) {
        for (EtkSectionInfo sectionInfo : getFields()) {
            // Matches by equals against the column, so the returned object is the section info
            // from this list.
            if (sectionInfo.equals(field)) {
                return sectionInfo;
            }
        }
        return null;
    }

    /**
     * Methode liefert alle EtkSectionInfos der Liste, welche ausgewählt sind
     *
     * @return gibt eine Liste der ausgewählten EtkSectionInfos zurück
     */
    public List<EtkSectionInfo> getSelectedSectionInfos() {
        List<EtkSectionInfo> res = new ArrayList<>();
        for (EtkSectionInfo sectionInfo : getFields()) {
            if (sectionInfo.isSectionFlag()) {
                res.add(sectionInfo);
            }
        }
        return res;
    }

}
