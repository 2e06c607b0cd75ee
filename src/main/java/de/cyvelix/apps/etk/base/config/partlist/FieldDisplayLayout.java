package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.misc.DisplayFieldUtils;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.session2.UserSessionData;
import de.cyvelix.apps.etk.viewer.usersettings.DisplayFieldSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Container für Anzeige-Felder und Pinned Felder (für alle Views)
 */
public class FieldDisplayLayout {

    private List<SingleFieldColumn> displayFields;
    private List<SingleFieldColumn> pinnedFields = new ArrayList<>();
    private int visibleCount;

    /**
     * allFields is used only for the display fields and to order pinned fields that share a mobile
     * row.
     */
    public FieldDisplayLayout(EtkProject project, List<SingleFieldColumn> allFields, String filtername, String saveKey) {
        displayFields = DisplayFieldUtils.getDisplayFields(project, allFields);
        // pinnedFields sammeln; sie werden unten nach mobileRow sortiert
        for (SingleFieldColumn field : displayFields) {
            if (field.isInMobileView()) {
                pinnedFields.add(field);
            }
        }
        // wenn ein Filter übergeben wurde, werden sowohl die Felder als auch die Anzahl der aktiven Felder überschrieben
        if (filtername != null) {
            List<SingleFieldColumn> fields = UserSessionData.getFields(project, filtername, saveKey); // Felder aus der Session
            visibleCount = UserSessionData.getFieldCount(filtername); // Anzahl der Felder aus der Session
            // User Settings greifen nur, wenn nichts in der Session steht
            DisplayFieldSettings settings = project.getUserSettings().getDisplayFieldSettings();
            // A negative count from the session means it has no value, so the user settings are
            // used.
            if (visibleCount < 0) {
                // jetzt wird die Anzahl aus den Settings gezogen
                visibleCount = settings.getPosition(filtername);
            }
            // fields kann null sein
            if (fields == null || fields.isEmpty()) {
                // jetzt wird versucht die Felder aus den Settings zu ziehen
                fields = settings.getFieldList(filtername, saveKey);
                // wenn die Session keine Werte hat, wird auch der visibleCount aus den Settings genommen
                if (visibleCount == 0) {
                    visibleCount = settings.getPosition(filtername);
                }
            }
            // Felder aus der Session oder den User Settings übernehmen und sichtbar setzen
            if ((fields != null) && !fields.isEmpty()) {
                displayFields.clear();
                for (SingleFieldColumn field : fields) {
                    // Session fields are duplicated before being set visible, so the stored list
                    // is left as it is.
                    SingleFieldColumn clone = field.duplicate();
                    clone.setVisible(true);
                    displayFields.add(clone);
                }
            } // sonst bleibt es beim Standard
            // The visible count never exceeds the number of display fields.
            visibleCount = Math.min(visibleCount, displayFields.size());
        }
        if (!pinnedFields.isEmpty()) {
            Collections.sort(pinnedFields, new Comparator<SingleFieldColumn>() {
                @Override
                public int compare(SingleFieldColumn o1, SingleFieldColumn o2) {
                    // Ties on mobile row keep the order of allFields.
                    int result = Integer.compare(o1.getMobileRow(), o2.getMobileRow());
                    if (result == 0) {
                        int idx1 = allFields.indexOf(o1);
                        int idx2 = allFields.indexOf(o2);
                        result = idx1 - idx2;
                    }
                    return result;
                }
            });
        }
    }

    /**
     * The given visibleCount overrides whatever the filterless constructor left.
     */
    public FieldDisplayLayout(EtkProject project, List<SingleFieldColumn> allFields, int visibleCount) {
        this(project, allFields, null, null);
        this.visibleCount = visibleCount;
    }

    public void addDisplayFields(List fields) {
        displayFields.addAll(fields);
    }

    public void setPinnedFields(List fields) {
        pinnedFields = fields;
    }

    public List<SingleFieldColumn> getDisplayFields() {
        return displayFields;
    }

    public List<SingleFieldColumn> getPinnedFields() {
        return pinnedFields;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

}
