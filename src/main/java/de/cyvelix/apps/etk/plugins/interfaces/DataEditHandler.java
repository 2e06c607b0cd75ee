package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.utils.EtkMultiSprache;

/**
 * Plugin hook for editing one field. It supplies options, data and editability.
 */
public interface DataEditHandler {

    /**
     * Liefert die Display-Infos zurück.
     * @return
     */
    EditOptions getEditOptions();

    /**
     * Liefert zurück ob das Feld editierbar ist (true) oder nicht (false)
     * @return
     */
    boolean isEditable();

    /**
     * Prüft ob das Feld für den übergebenen Datensatz editierbar ist oder nicht.
     * @param data
     * @return
     */
    boolean canEdit(BaseForm data);

    /**
     * Übergibt den Datasatz
     * @return
     */
    DBDataObjectAttributesList getDataObject();

    /**
     * Liefert den MultiLang Text zurück für den übergebenen Datensatz.
     * @param attributes
     * @return
     */
    EtkMultiSprache getMultiLanguageText(DBDataObjectAttributes attributes);

    /**
     * Screen Refresh
     */
    void refresh();

    /**
     * Optionen für die Bearbeitung
     */
    class EditOptions {

        /**
         * Plain mutable options holder. The booleans default to false and the strings to empty,
         * never null.
         */
        public boolean highlighted;
        public boolean required;
        /**
         * Texts start as "" so readers can append or compare without a null check.
         */
        public String headerText = "";
        public String footerText = "";
        public String labelName = "";
        public String hintText = "";
        public String title = "";
    }
}
