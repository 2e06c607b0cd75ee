package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.docu.responsive.DocuFormState;
import de.cyvelix.apps.etk.base.project.docu.DocuChapterIcon;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;

import java.util.List;

/**
 * Supplies additional icons shown next to a chapter in the documentation chapter tree.
 */
public interface DocuChapterIconProvider {

    /**
     * Liefert die zusätzlichen Icons zum Kapitel
     *
     * @param formState Zustand der Doku-Ansicht
     * @param chapter   Kapitel des Baumknotens
     * @return {@code null} oder leer, wenn das Plugin keine Icons liefert
     */
    List<DocuChapterIcon> getChapterIcons(DocuFormState formState, EtkDataChapterEntry chapter);
}
