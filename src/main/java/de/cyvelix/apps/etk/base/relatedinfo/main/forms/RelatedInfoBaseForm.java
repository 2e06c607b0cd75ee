package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Superklasse für die Anzeige von Zusatzdaten in unterschiedlicher Optik und unterschiedlicher
 * Interaktionsmöglichkeit
 */
public abstract class RelatedInfoBaseForm extends BaseForm {

    // Ränder für die Form Größe
    public static int dialogWidthMargin = 20;
    public static int dialogHeightMargin = 50;
    /*
    * Instanzattribute
    */
    protected RelatedInfo model; // Datenobjekt
    private boolean updating;
    private boolean selected;
    private boolean checking;

    public RelatedInfoBaseForm(RelatedInfoFormHost host, BaseForm parent, RelatedInfo model) {
        super(host, parent);
        this.model = model;
    }

    /*
    * Allgemeine Methoden
    */

    /**
     * Liefert den aktuellen FormConnector als <code>RelatedInfoFormHost</code>
     */
    public RelatedInfoFormHost getHost() {
        return (RelatedInfoFormHost)super.getConnector();
    }

    /**
     * Liefert das Datenobjekt der RelatedInfoBaseForm
     */
    public RelatedInfo getModel() {
        return model;
    }

    /**
     * Sperre der Form für Updates
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     *  Ermittelt, ob ein Eintrag im Hauptbaum aktiviert bzw. deaktiviert ist
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Legt fest, ob ein Eintrag im Hauptbaum aktiviert bzw. deaktiviert ist
     */
    public void setSelected(boolean selected) {

        // Keine Änderung
        if (this.selected == selected) {
            return;
        }

        this.selected = selected;
        propagateFlag(model.getName(), selected);
    }

    /**
     * Setzt das Markierungsflag für einen Eintrag über den Container
     */
    public void propagateFlag(String name, boolean flag) {
        AbstractRelatedInfoMainForm form = getRelatedInfoMainForm();
        if (form != null) {
            form.setEntryVisible(name, flag);
        }
    }

    /**
     * Gibt <code>true</code> zurück, wenn eine Form in einen selektierten Zustand versetzt werden kann
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Liefert die RelatedInfoMainForm, der diese Form zugeordnet ist, oder <code>null</code>
     */
    public AbstractRelatedInfoMainForm getRelatedInfoMainForm() {
        // Only an AbstractRelatedInfoMainForm owner counts. Any other owner, or none, yields null,
        // and callers then fall back to defaults.
        BaseForm owner = getHost().getModel().getOwner();
        if ((owner != null) && (owner instanceof AbstractRelatedInfoMainForm)) {
            return (AbstractRelatedInfoMainForm)owner;
        } else {
            return null;
        }
    }

    public ModalResult getDialogResult() {
        AbstractRelatedInfoMainForm form = getRelatedInfoMainForm();
        if (form != null) {
            return form.getModalResult();
        } else {
            // Without a main form there is no modal result, so NONE is returned. This means
            // confirmClose() still validates.
            return ModalResult.NONE;
        }
    }

    protected boolean canLeave() {
        AbstractRelatedInfoMainForm form = getRelatedInfoMainForm();
        // A main form that is currently showing hidden content can be left without asking.
        // Otherwise leaving depends on whether the main form agrees to close.
        if ((form != null) && (!form.isShowingHidden())) {
            return form.tryClose();
        } else {
            return true; // RelatedInfoMainForm darf gehidet werden
        }
    }

    /**
     * Setzt die Größe der GuiWindow auf das Format der Formstruktur herunter
     */
    protected void resizeWindow(GuiWindow window) {
        // Without a parent the window keeps its size. Otherwise it is the parent window minus the
        // margins, e.g. 1000x800 becomes 980x750.
        if (parent != null) {
            int height = parent.getComponent().getOwnerWindow().getHeight();
            window.setSize(parent.getComponent().getOwnerWindow().getWidth() - dialogWidthMargin,
                           height - dialogHeightMargin);
        }
    }

    /*
    * Defaultmethoden, die in den verschiedenen Spezialimplementierungen vorbelegt werden
    */
    public void init() {
    }

    /**
     * Returns true without validating while a check is already running or when the main form's
     * result is IGNORE. This stops validate() from re-entering confirmClose() in a loop and skips
     * validation for dismissed dialogs.
     */
    public boolean confirmClose() {
        if (checking || (getDialogResult() == ModalResult.IGNORE)) {
            return true;
        }
        checking = true;
        try {
            return validate();
        } finally {
            checking = false;
        }
    }

    protected boolean validate() {
        return true;
    }

    /**
     * Liefert die Buttontexte + callback für den Dialog zurück
     */
    public List<ResponsiveDialogButtonInfo> getButtonInfos() {
        return new ArrayList<>();
    }

    /**
     * The connector is always exposed as the RelatedInfoFormHost passed to the constructor.
     */
    @Override
    public FormConnector getConnector() {
        return getHost();
    }

}
