/*
 * Saves one NOTIZ row into a fresh H2 catalogue, then loads notes for a document and chapter
 * through ProjectNotes and expects exactly that note back. The note's language, chapter and empty
 * key parts are chosen to match the ids passed to loadForDocument. setProject must come before the
 * load, because the load reads the project's database.
 */
package de.cyvelix.apps.etk.base.project.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import de.cyvelix.apps.etk.base.db.CatalogueDatabaseH2Test;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.ids.DocumentId;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Notizen zu einem Kapitel: eine Kapitel-Notiz ohne laufende Nummer und Version erscheint in der Liste.
 */
class ProjectNotesTest {

    @Test
    void aChapterNoteIsListed(@TempDir Path dir) throws Exception {
        EtkProject project = CatalogueDatabaseH2Test.openCatalogue(dir, "NOTIZ");
        try {
            // The same language is written into the note and into both the DocumentId and the
            // ChapterKey, so the lookup cannot miss on language.
            String language = project.getDatabaseLanguage();
            EtkRecord note = new EtkRecord();
            // Type "K", chapter C-1, and empty N_KVER, N_DVER and N_KLFDNR: a chapter note with no
            // running number or version. N_LFDNR "00001" numbers the note itself.
            for (String[] field : new String[][]{ { "N_SPRACH", language }, { "N_TYP", "K" }, { "N_KVARI", "C-1" }, { "N_KVER", "" },
                                                  { "N_DVER", "" }, { "N_KLFDNR", "" }, { "N_LFDNR", "00001" }, { "N_TEXT", "Check the seal" } }) {
                note.addField(field[0], field[1]);
            }
            project.getDatabase2().saveRecord("NOTIZ", note, null);

            ProjectNotes notes = new ProjectNotes();
            notes.setProject(project);
            // The empty strings match the empty chapter version and document fields of the note.
            notes.loadForDocument(new DocumentId(language, "", ""), "", ChapterKey.create(language, "C-1", ""));

            // Exactly one note is listed, and its text is the one written above.
            assertEquals(1, notes.getNotes().size());
            assertEquals("Check the seal", notes.getNotes().get(0).getText());
        } finally {
            project.reconnectDatabase(false, false);
        }
    }
}
