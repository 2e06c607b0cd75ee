/*
 * An upgrade task that migrates an older application into the current one. initialize reads two
 * optional flags from the additional parameters. execute upgrades designs in interactive mode
 * only, then migrates notes through NotesUpgrade when that flag is set. NotesUpgrade reads
 * isPublicNotes back from this task, so initialize has to run before execute. hasMainJsp accepts a
 * project directory only if it contains two specific files. The mapping, applyUpgrade and
 * postProcess hooks contribute nothing.
 */
package de.cyvelix.apps.etk.viewer.misc.upgrade;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade.DesignUpgrader;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade.MappingContainer;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade.MessageLog;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade.UpgradeTask;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ApplicationUpgrade extends UpgradeTask {

    private boolean migrateNotes;
    private boolean publicNotes;

    @Override
    protected void initialize(DWFile projectDir, MessageLog messageLog, boolean interactive, boolean migrateData, Object... additionalParams)
            throws ParserConfigurationException, IOException, SAXException, ConnectionPoolException {
        super.initialize(projectDir, messageLog, interactive, migrateData, additionalParams);
        // Indices 10 and 11 are optional, and a shorter array leaves both flags false. A null at
        // either index fails on unboxing, and a value that is not a Boolean fails the cast.
        if (additionalParams.length > 10) {
            migrateNotes = (Boolean)additionalParams[10];
        }
        if (additionalParams.length > 11) {
            publicNotes = (Boolean)additionalParams[11];
        }
    }

    @Override
    public MappingContainer createMappingContainer() {
        return null;
    }

    @Override
    public void execute() throws Exception {
        getMessageLog().writeLine(0, "Upgrading application from " + getProjectDir().getFullPath());
        // Design upgrades need interactive mode; notes are migrated in either mode.
        if (isInteractive()) {
            DesignUpgrader designUpgrader = new DesignUpgrader(this);
            designUpgrader.upgradeDesigns();
        }

        if (shouldMigrateNotes()) {
            NotesUpgrade notesUpgrade = new NotesUpgrade(this);
            notesUpgrade.migrate();
        }

        getMessageLog().writeLine(0, "Finished upgrading application from " + getProjectDir().getFullPath());
    }

    @Override
    public void applyUpgrade(ConfigBase plugin, DWFile configFile, DWFile targetFile) throws Exception {
    }

    @Override
    public void postProcess() {

    }

    @Override
    public boolean hasMainJsp(DWFile projectDir) {
        // Both files must exist; if either one is missing, the directory is rejected.
        if (!DWFile.fromParentFile(projectDir, "jsp/main.jsp").exists()) {
            return false;
        }
        if (!DWFile.fromParentFile(projectDir, "WEB-INF/classes/de/cyvelix/ietk/server/controller/RequestProcessor.class").exists()) {
            return false;
        }
        return true;
    }

    private boolean shouldMigrateNotes() {
        return migrateNotes;
    }

    /**
     * NotesUpgrade reads this value to fill the public flag of migrated notes.
     */
    public boolean isPublicNotes() {
        return publicNotes;
    }
}
