package de.cyvelix.apps.etk.base.edocu.relatedinfo;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.AbstractRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayState;
import de.cyvelix.apps.etk.base.relatedinfo.schematic.SchematicLinksForm;

import java.util.EnumSet;

/**
 * RelatedInfo für die Schaltpläne (EDocu).
 */
public class EDocuRelatedInfo extends AbstractRelatedInfo {

    private RelatedInfoDisplayState displayState;  // der aktuelle Zustand als RelatedInfoDisplayState
    /**
     * Sum of the hash codes of entries, part id and part list entry id; different selections with
     * equal sums reuse the cached state.
     */
    private long lastKey;  // Summe der Hashcodes der zuletzt geprüften Auswahl

    public EDocuRelatedInfo() {
        super("DATABASE/RelatedInfo/Stueckliste/EDocu", "!!Schaltplan", true, true, EnumSet.of(RelatedInfoDisplayOption.WORKBENCH,
                                                                                               RelatedInfoDisplayOption.DEFVISIBLE
        ));
    }


    /**
     * Erzeugt die Form für die Schaltplananzeige
     *
     * @param relatedInfoFormHost
     * @param baseForm
     * @return
     */
    @Override
    public RelatedInfoBaseForm getForm(RelatedInfoFormHost relatedInfoFormHost, BaseForm baseForm) {
        return new SchematicLinksForm(relatedInfoFormHost, baseForm, this);
    }

    @Override
    public boolean isAvailable(RelatedInfoBaseForm relatedInfoBaseForm) {
        return relatedInfoBaseForm instanceof SchematicLinksForm;
    }

    @Override
    public boolean isKeptOpen() {
        return true;
    }


    /**
     * Ermittelt, ob zur aktuellen Auswahl Schaltpläne vorhanden sind. Das Ergebnis wird pro Auswahl zwischengespeichert.
     *
     * @param relatedInfoFormHost
     * @return
     */
    @Override
    public RelatedInfoDisplayState getDisplayState(RelatedInfoFormHost relatedInfoFormHost) {
        // With "/EDocu" switched off, the info is always enabled without checking for schematics.
        if (relatedInfoFormHost.getConfig().getBoolean("/EDocu", true)) {
            PartsListEntries entries = relatedInfoFormHost.getModel().getExtraData();
            PartId partId = relatedInfoFormHost.getModel().getAsPartId();
            PartListEntryId partListEntryId = relatedInfoFormHost.getModel().getAsPartListEntryId();

            long newHash = 0;
            if (entries != null) {
                newHash += entries.hashCode();
            }

            if (partId != null) {
                newHash += partId.hashCode();
            }

            if (partListEntryId != null) {
                newHash += partListEntryId.hashCode();
            }

            // Same selection sum as last time: the earlier state is returned without querying the
            // database again. At the start, lastKey is 0, but an empty selection (sum 0) finds
            // no cached displayState yet, so the state is determined.
            if ((lastKey == newHash) && (displayState != null)) {
                return displayState;
            }

            lastKey = newHash;
            if (EtkEDocuHelper.hasLinks(relatedInfoFormHost.getProject(), entries, partId, partListEntryId)) {
                displayState = RelatedInfoDisplayState.ENABLED;
            } else {
                displayState = RelatedInfoDisplayState.DISABLED;
            }
        } else {
            displayState = RelatedInfoDisplayState.ENABLED;
        }
        return displayState;
    }
}
