/*
 * Keeps an ordered list of labelled edit fields and creates them in one of three modes:
 * ecmBestAngaben, ecmEdit or ecmSearch. Each add method builds a LabeledEditField from the same
 * arguments except the mode, appends it and returns it, so the caller can keep configuring it.
 * Fields are later found by the index they were created with, and they can be enabled or disabled
 * together.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

import java.util.ArrayList;

public class EditEntryList extends ArrayList<LabeledEditField> {

    public LabeledEditField addBestAngabenEntry(AbstractGuiControl mainControl, EtkProject project, String tableAndFieldName,
                                                String maskText, String language, String labelCaption, String optionalFirstEntry,
                                                String tableNames, boolean uppercase, int index) {
        // Only this mode passes the caller's uppercase flag; the edit and search entries always
        // pass false.
        LabeledEditField edit = new LabeledEditField(mainControl, project, tableAndFieldName, maskText, language,
                                                     labelCaption, optionalFirstEntry, tableNames, EditCreateMode.ecmBestAngaben,
                                                     uppercase, index);
        // Appended at the end, so list order is creation order and findById returns the earliest
        // field with a given index.
        add(edit);
        return edit;
    }

    public LabeledEditField addEditEntry(AbstractGuiControl mainControl, EtkProject project, String tableAndFieldName,
                                         String maskText, String language, String labelCaption, String optionalFirstEntry,
                                         String tableNames, int index) {
        LabeledEditField edit = new LabeledEditField(mainControl, project, tableAndFieldName, maskText, language,
                                                     labelCaption, optionalFirstEntry, tableNames, EditCreateMode.ecmEdit, false, index);
        add(edit);
        return edit;
    }

    public LabeledEditField addSearchEntry(AbstractGuiControl mainControl, EtkProject project, String tableAndFieldName,
                                           String maskText, String language, String labelCaption, String optionalFirstEntry,
                                           String tableNames, int index) {
        LabeledEditField edit = new LabeledEditField(mainControl, project, tableAndFieldName, maskText, language,
                                                     labelCaption, optionalFirstEntry, tableNames, EditCreateMode.ecmSearch, false, index);
        add(edit);
        return edit;
    }

    /**
     * Linear search on the index given at creation, not the list position. The first match wins,
     * and null means no field has that index.
     */
    public LabeledEditField findById(int index) {
        for (LabeledEditField edit : this) {
            if (edit.getIndex() == index) {
                return edit;
            }
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        for (LabeledEditField edit : this) {
            // Reaches through each entry to the control of its edit field; the list itself stores
            // no enabled state.
            edit.getEditField().getControl().setEnabled(enabled);
        }
    }

}
