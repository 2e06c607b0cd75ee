/*
 * Holds the state of one related-info window in its host role: the context, the block form
 * currently shown, a separate detail form, and the part selection whose presence counts as loaded
 * data. Replacing the shown form with a different one marks the ActiveRelatedSubForm change flag.
 * The editing flag records that edits in the parent's parts list still have to be accepted.
 * isEditing consumes that flag: it tries once to accept the pending list edits, clears the flag
 * and reports whether they were accepted.
 */
package de.cyvelix.apps.etk.base.relatedinfo.main.controller;

import de.cyvelix.apps.etk.base.forms.AbstractFormConnector;
import de.cyvelix.apps.etk.base.forms.ChangeFlag;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.mechanic.mainview.forms.AbstractMechanicForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoBaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.forms.RelatedInfoDetailHost;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoPlaceholder;
import de.cyvelix.util.Utils;

/**
 * Controller für Zusatzinformationen.
 */
public class RelatedInfoMainController extends AbstractFormConnector implements RelatedInfoDetailHost {

    /**
     * Starts as an empty context, so getModel returns a non-null value until setModel is given
     * null.
     */
    private RelatedInfoContext infoModel = new RelatedInfoContext();
    private RelatedInfoBaseForm currentForm;
    private RelatedInfoBaseForm alternateForm;
    private RelatedInfoPlaceholder partSelection;

    /**
     * Marked only by setRelatedInfoForm, and only when it receives a form other than the current
     * one.
     */
    protected ChangeFlag activeSubForm = new ChangeFlag(this, "ActiveRelatedSubForm");
    protected boolean applyPending = false;

    public RelatedInfoMainController(FormConnector parentConnector) {
        super(parentConnector);
    }

    @Override
    public RelatedInfoContext getModel() {
        return infoModel;
    }

    @Override
    public void setModel(RelatedInfoContext model) {
        infoModel = model;
    }

    @Override
    public RelatedInfoBaseForm getRelatedInfoForm() {
        return currentForm;
    }

    @Override
    public void setRelatedInfoForm(RelatedInfoBaseForm form) {
        // equalsNullSafe allows null on either side; setting the same form again, or null twice,
        // leaves the change flag untouched.
        if (!Utils.equalsNullSafe(currentForm, form)) {
            currentForm = form;
            activeSubForm.markChanged();
        }
    }

    @Override
    public void setDetailForm(RelatedInfoBaseForm detailForm) {
        this.alternateForm = detailForm;
    }

    @Override
    public RelatedInfoBaseForm getDetailForm() {
        return alternateForm;
    }

    @Override
    public boolean isDataLoaded() {
        // Loaded data means a selection has been set; a null selection reads as not loaded.
        return partSelection != null;
    }

    @Override
    public RelatedInfoPlaceholder getSelection() {
        return partSelection;
    }

    @Override
    public void setSelection(RelatedInfoPlaceholder selection) {
        this.partSelection = selection;
    }

    /**
     * Returns false when no apply is pending. Otherwise the parent's current form, if it is a
     * mechanic form, asks its list view to accept edits with the blocking flag set, and that
     * answer is returned.
     */
    @Override
    public boolean isEditing() {
        if (applyPending) {
            boolean dataValid = false;
            if (getParentConnector().getCurrentForm() instanceof AbstractMechanicForm) {
                // Accept pending edits in the parts list view
                boolean isBlockingCall = true;
                AbstractMechanicForm mechanicForm = (AbstractMechanicForm)getParentConnector().getCurrentForm();
                dataValid = mechanicForm.getListView().acceptEditing(isBlockingCall);
            }
            // The flag is cleared even when the parent form is not a mechanic form or the edits
            // are rejected, so a second call returns false.
            setEditing(false);
            return dataValid;
        } else {
            return false;
        }
    }

    @Override
    public void setEditing(boolean value) {
        applyPending = value;
    }

}
