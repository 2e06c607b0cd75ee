package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.combimodules.useradmin.config.SelectionTypeImporter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.ProgressMonitor;
import de.cyvelix.util.sql.schema.SchemaException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Übernimmt die Benutzerverwaltung einer anderen Anwendung (z.B. "Shop") aus deren Exportverzeichnis. Das Verzeichnis
 * hat das Format des Exports der Datenwerkzeuge; eingelesen wird wie beim Import der Datenwerkzeuge: erst die
 * Tabellen der Benutzerverwaltung (vorhandene Daten werden ersetzt), dann die Auswahltypen.
 */
public class MigrationImporter {

    private final String sourceName;

    /**
     * @param sourceName Name der Anwendung, deren Daten übernommen werden; Überschrift der übernommenen Auswahltypen
     */
    public MigrationImporter(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * @return die Meldungen für den Benutzer; passt die Version des Exports nicht, nur diese Meldung, und es wird nichts
     * geändert
     */
    public List<String> importData(ConnectionPool pool, ConfigBase config, DWFile importDir, ProgressMonitor monitor) throws SchemaException {
        List<String> messages = new ArrayList<>();
        // The version is checked before anything is written; on a mismatch only this message is
        // returned.
        String errorMsg = UserAdminDatabase2.getInstance().getSettingsStateTyped().checkImportVersion(importDir);
        if (!StringUtil.allEmpty(errorMsg)) {
            messages.add(errorMsg);
            return messages;
        }
        try {
            new UserAdminDatabase().importData(pool, null, importDir, true, false, monitor);
        } catch (SchemaException e) {
            // Caught first so that a SchemaException is passed on as is, not wrapped again.
            throw e;
        } catch (SQLException e) {
            // Callers see only SchemaException.
            throw new SchemaException(e);
        }
        // Runs only after the tables were imported; if that import throws, the selection types are
        // left unchanged.
        new SelectionTypeImporter(config).importSelectionTypes(sourceName, importDir);
        messages.add(Translator.translate2("!!Import erfolgreich aus %1", importDir.getAbsolutePath()));
        return messages;
    }
}
