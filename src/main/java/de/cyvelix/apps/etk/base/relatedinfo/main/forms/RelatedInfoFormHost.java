package de.cyvelix.apps.etk.base.relatedinfo.main.forms;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoContext;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoPlaceholder;

/**
 * Bezeichnet die Steuerungsklasse einer Form
 */
public interface RelatedInfoFormHost extends FormConnector {

    /**
     * Liefet das Datenobjekt der Form
     */
    public RelatedInfoContext getModel();

    /**
     * Setzt das Datenobjekt der Form
     */
    public void setModel(RelatedInfoContext context);

    /**
     * Liefert die zugeordnete Kindform
     */
    public RelatedInfoBaseForm getRelatedInfoForm();

    /**
     * Setzt die zugeordnete Kindform
     */
    public void setRelatedInfoForm(RelatedInfoBaseForm relatedInfoBaseForm);

    /**
     * Gibt zurück, ob die Zusatzdaten geladen sind oder nicht
     */
    public boolean isDataLoaded();

    /**
     * Liefert den aktuell im Steuerelement markierten Eintrag oder <code>null</code>
     */
    public RelatedInfoPlaceholder getSelection();

    /**
     * Markiert einen bestimmtem Eintrag im Steuerelement
     */
    public void setSelection(RelatedInfoPlaceholder placeholder);

    /**
     * Liefert <code>true</code> wenn gerade in einem Kindformular Nutzereingaben bearbeitet werden
     */
    public boolean isEditing();

    /**
     * Setzt das Flag, das anzeigt, ob gerade in einem Kindformular Nutzereingaben bearbeitet werden
     */
    public void setEditing(boolean flag);

}
