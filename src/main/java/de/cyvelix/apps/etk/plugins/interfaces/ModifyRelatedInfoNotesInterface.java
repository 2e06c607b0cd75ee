package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.common.NoteEntry;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.RelatedInfoDisplayOption;

import java.util.EnumSet;
import java.util.List;

/**
 * Plugin hook for footnotes in the related info. None of the methods has a default, so every
 * implementor must provide all six.
 */
public interface ModifyRelatedInfoNotesInterface {

    /**
     * Three-valued answer for hasNotes. NOT_HANDLED lets a plugin decline, which is distinct from
     * a definite NO.
     */
    enum HasNotes {
        YES,
        NO,
        NOT_HANDLED;
    }

    /**
     * Anpassen der Display-Optionen für die Fußnoten
     *
     * @param displayOptions Display-Optionen momentan eingestellten Options
     * @return angepasste Display-Optionen
     */
    EnumSet<RelatedInfoDisplayOption> adjustDisplayOptions(EnumSet<RelatedInfoDisplayOption> displayOptions);

    /**
     * Fußnoten anpassen bevor Sie angezeigt werden
     *
     * @param listOfNotesEntry Liste von Fußnoten-Einträgen (Texten)
     * @return liste mit angepassten/geänderten Fußnoten-Einträgen (Texten)
     */
    List<NoteEntry> filterNotesList(List<NoteEntry> listOfNotesEntry);

    /**
     * Text einer Fußnote holen
     * Im Gegensatz zur Methode "resolveNote" wird hier der Text als String als Ergebnis übergeben
     * @param noteEntry Fußnoten-Eintrag (Text)
     * @return String mit dem Fußnoten-Text
     */
    String getNoteText(NoteEntry noteEntry);

    /**
     * Prüfen ob für PartlistEntry eine Fußnote zum Anzeigen vorhanden ist
     *
     * @return YES, NO oder NOT_HANDLED
     */
    HasNotes hasNotes(EtkDataPartListEntry etkDataPartListEntry);

    /**
     * @return true: Fußnoten werden in der Standard Darstellung mit angezeigt
     * false: Fußnoten werden nicht in der Standard Darstellung mit angezeigt
     */
    boolean isNotesEnabled();

    /**
     * Liefert einen angepassten Fußnoten-Eintrag.
     *
     * @param noteEntry
     * @return NoteEntry
     */
    NoteEntry resolveNote(NoteEntry noteEntry);
}
