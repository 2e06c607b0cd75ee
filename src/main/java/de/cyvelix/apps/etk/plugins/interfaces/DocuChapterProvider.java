package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;

import java.util.List;

/**
 * Adds extra chapter entries built from a template, plus state dependent chapter buttons.
 */
public interface DocuChapterProvider {

    /**
     * Erzeugt zusätzliche DocuChapterEntries auf Basis der übergebenen Vorlage
     * @param formConnector
     * @param docuChapterEntryTemplate
     * @return
     */
    List<EtkDataChapterEntry> getChapterEntries(FormConnector formConnector, EtkDataChapterEntry docuChapterEntryTemplate);

    /**
     * Hinzufügen der Buttons zum StateChange
     * @param actionItems
     * @param state
     */
    void addChapterButtons(List<ActionItem> actionItems, DocuFormState state);
}
