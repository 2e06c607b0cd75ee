package de.cyvelix.apps.etk.base.relatedinfo.note.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfo;

/**
 * Notizübersicht: zeigt alle Notizen der Datenbank, nicht nur die des aktuellen Kontexts. Anlegen, Bearbeiten und
 * Löschen lassen sich für die Übersicht einzeln sperren; sie gelten nur zusätzlich zur Einstellung "Notizen bearbeiten".
 */
public class NoteMainPanel extends NoteRelatedInfoForm {

    /*
     * Die Felder werden erst nach dem Konstruktor der Basisklasse gesetzt; bis dahin (Aufbau des Panels) gilt keine
     * Aktion als erlaubt. initialize() wertet sie danach aus.
     */
    private boolean allowAdd = true;
    private boolean allowDelete = true;
    private boolean allowEdit = true;

    /**
     * The flags keep their defaults until their setters are called.
     */
    public NoteMainPanel(RelatedInfoMainController controller, BaseForm parent, RelatedInfo model) {
        super(controller, parent, model);
    }

    /**
     * Setzt den Controller, über den die Übersicht ihre Zusatzinformationen (z.B. die Verwendung) öffnet.
     */
    public void setController(RelatedInfoMainController controller) {
        // Passes the controller on as the connector.
        setConnector(controller);
    }

    /**
     * The setters do not refresh the buttons themselves.
     */
    public void setAllowAdd(boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    /**
     * Lädt alle Notizen und stellt die Aktionen nach den gesetzten Erlaubnissen ein; die Erlaubnisse müssen vorher
     * gesetzt sein.
     */
    public void initialize() {
        // Notes are loaded before updateButtons() so the button states reflect the loaded notes.
        loadNotes();
        setNewVisible(true);
        updateButtons();
    }

    @Override
    protected boolean isAddAllowed() {
        // The panel flags can only narrow the base rule; true here never allows what super
        // refuses.
        return super.isAddAllowed() && allowAdd;
    }

    @Override
    protected boolean isEditAllowed() {
        return super.isEditAllowed() && allowEdit;
    }

    @Override
    protected boolean isDeleteAllowed() {
        return super.isDeleteAllowed() && allowDelete;
    }
}
