/*
 * Describes the notes related-info entry: it builds a NoteRelatedInfoForm on request, asks to be
 * kept open, and is displayed only when the base rules pass and the project is licensed for notes.
 */
package de.cyvelix.apps.etk.base.relatedinfo.note.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoFormHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.AbstractRelatedInfo;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayMode;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayState;
import de.cyvelix.apps.etk.base.restriction.RestrictionRegistry;

import java.util.EnumSet;

public class NoteRelatedInfo extends AbstractRelatedInfo {

    public NoteRelatedInfo(String parentFormName, EnumSet<RelatedInfoDisplayOption> options) {
        super(parentFormName, "!!Notizen", false, true, options);
    }

    @Override
    public RelatedInfoBaseForm getForm(RelatedInfoFormHost object, BaseForm parent) {
        // A new form is created on every call, and this entry is handed to it.
        return new NoteRelatedInfoForm(object, parent, this);
    }

    @Override
    public boolean isKeptOpen() {
        return true;
    }

    @Override
    public RelatedInfoDisplayState getDisplayState(RelatedInfoFormHost object) {

        // Only enabled when the registry allows filtering
        boolean isEinsatz = RestrictionRegistry.getInstance().allowFilter();
        if (isEinsatz) {

            return super.getDisplayState(object);

        }


        // When the registry disallows filtering, the base state is never consulted, so the entry
        // is disabled whatever the host holds.
        return RelatedInfoDisplayState.DISABLED;
    }

    @Override
    public boolean isDisplayed(RelatedInfoDisplayMode mode, RelatedInfoFormHost object) {

        // The && short-circuits, so getProject and the license check run only after the base
        // display rules have passed.
        return super.isDisplayed(mode, object) && object.getProject().isLicensed("CD-Viewer-Notes");
    }

}
